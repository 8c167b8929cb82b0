/*
 * BaseAdapter for a grid of nine relation choices, each a label with a picture loaded from the
 * app's assets. The list is built once in the constructor. TerminalStateManager's getImeiOne and
 * getImeiA flags choose the set, and when neither is set the device locale chooses between
 * hard-coded Chinese labels and string resources. One selected index is kept: getView highlights
 * that cell and getSelectedRelation returns its entry.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.bean.RelationShip;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.xsl.R;

import java.io.IOException;
import java.util.Locale;

public class RelationAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView headerImage;
        public TextView nameText;
        public View root;
    }

    /**
     * Starts at 0, so the first entry counts as selected before any tap. setSelectedIndex does no
     * range check, so an index outside 0 to 8 makes getSelectedRelation throw
     * ArrayIndexOutOfBoundsException.
     */
    private int selectedIndex = 0;
    private RelationShip[] relationShips;
    private final LayoutInflater inflater;
    private Context context;

    public RelationAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
        // Runs after context is assigned, because every branch of initRelations reads strings or
        // resources through it.
        initRelations();
    }

    private void initRelations() {
        TerminalStateManager instance = TerminalStateManager.getInstance();
        // getImeiOne is checked before getImeiA, so when both flags are true the first list wins.
        if (instance.getImeiOne()) {
            relationShips = new RelationShip[]{
                    new RelationShip(context.getString(R.string.relation_Son), "relationship_1.png"),
                    new RelationShip(context.getString(R.string.relation_Daughter_in_law), "relationship_2.png"),
                    new RelationShip(context.getString(R.string.relation_Daughter), "relationship_13.png"),
                    new RelationShip(context.getString(R.string.relation_Son_in_law), "relationship_7.png"),
                    new RelationShip(context.getString(R.string.relation_Grandson), "relationship_15.png"),
                    new RelationShip(context.getString(R.string.relation_Granddaughter), "relationship_16.png"),
                    new RelationShip(context.getString(R.string.relation_Nephew), "relationship_17.png"),
                    new RelationShip(context.getString(R.string.relation_Niece), "relationship_8.png"),
                    new RelationShip(context.getString(R.string.relation_family), "relationship_9.png")
            };

        } else if (instance.getImeiA()) {
            relationShips = new RelationShip[]{
                    new RelationShip(context.getString(R.string.pet_relation_1), "relationship_brother.png"),
                    new RelationShip(context.getString(R.string.pet_relation_2), "relationship_sister.png"),
                    new RelationShip(context.getString(R.string.pet_relation_3), "relationship_17.png"),
                    new RelationShip(context.getString(R.string.pet_relation_4), "relationship_13.png"),
                    new RelationShip(context.getString(R.string.pet_relation_5), "relationship_3.png"),
                    new RelationShip(context.getString(R.string.pet_relation_6), "relationship_4.png"),
                    new RelationShip(context.getString(R.string.pet_relation_7), "relationship_1.png"),
                    new RelationShip(context.getString(R.string.pet_relation_8), "relationship_2.png"),
                    new RelationShip(context.getString(R.string.relation_family), "relationship_9.png")
            };
        } else {
            // Only an exact match with zh_CN takes the hard-coded branch; other Chinese locales
            // such as zh_TW use the resource strings below. The two branches also differ in
            // pictures: entries 5 and 6 here use relationship_5 and relationship_6 rather than the
            // brother and sister images.
            if (Locale.SIMPLIFIED_CHINESE.equals(context.getResources().getConfiguration().locale)) {
                //中文
                relationShips = new RelationShip[]{
                        new RelationShip("爸爸", "relationship_1.png"),
                        new RelationShip("妈妈", "relationship_2.png"),
                        new RelationShip("爷爷", "relationship_3.png"),
                        new RelationShip("奶奶", "relationship_4.png"),
                        new RelationShip("外公", "relationship_5.png"),
                        new RelationShip("外婆", "relationship_6.png"),
                        new RelationShip("叔叔", "relationship_7.png"),
                        new RelationShip("阿姨", "relationship_8.png"),
                        new RelationShip("家人", "relationship_9.png")
                };
            } else {
                relationShips = new RelationShip[]{
                        new RelationShip(context.getString(R.string.relation_dad), "relationship_1.png"),
                        new RelationShip(context.getString(R.string.relation_mom), "relationship_2.png"),
                        new RelationShip(context.getString(R.string.relation_grandpa), "relationship_3.png"),
                        new RelationShip(context.getString(R.string.relation_grandma), "relationship_4.png"),
                        new RelationShip(context.getString(R.string.relation_brother), "relationship_brother.png"),
                        new RelationShip(context.getString(R.string.relation_sister), "relationship_sister.png"),
                        new RelationShip(context.getString(R.string.relation_uncle), "relationship_7.png"),
                        new RelationShip(context.getString(R.string.relation_aunt), "relationship_8.png"),
                        new RelationShip(context.getString(R.string.relation_family), "relationship_9.png")
                };
            }
        }
    }

    public RelationShip getSelectedRelation() {
        return relationShips[selectedIndex];
    }

    /**
     * notifyDataSetChanged makes the grid call getView again, so the old cell loses its highlight
     * and the new one gains it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return relationShips.length;
    }

    @Override
    public Object getItem(int position) {
        return relationShips[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no view is offered for reuse; reused rows get their
        // holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.relation_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerImage = (ImageView) view.findViewById(R.id.header_iv);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.root = view.findViewById(R.id.root);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            // The asset is opened and decoded on every getView call. The name is set inside the
            // same try, so an IOException from open skips both the picture and the name.
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(relationShips[position].picPath));
            viewHolder.headerImage.setImageBitmap(bitmap);
            viewHolder.nameText.setText(relationShips[position].name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both branches set a background because reused views may carry the other state from a
        // previous position.
        if (position == selectedIndex) {
            viewHolder.root.setBackgroundResource(R.drawable.grid_view_item_bg_selected);
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.grid_view_item_bg_normal);
        }
        return view;
    }
}
