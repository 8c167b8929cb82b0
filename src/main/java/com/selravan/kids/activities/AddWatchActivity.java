/*
 * Watch-model picker. initViews sets the title, fills a ListView with two product images through
 * ProductAdapter, and listens for item clicks. The adapter uses each image's drawable resource id
 * as the row id. onItemClick switches on that id to open AddWatchWidActivity_ or
 * AddWatchCidActivity_ and then finishes. The back icon also finishes.
 */
package com.selravan.kids.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

public class AddWatchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private void initViews() {
        this.findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.title_bar_title_tv);
        title.setText("手表型号");

        int resIds[] = new int[2];
        // The two literals differ, so the else pair of images is always used.
        if ("示例品牌乙".equals("示例品牌")) {
            resIds[0] = R.drawable.product_yimi_g1;
            resIds[1] = R. drawable.product_yimi_g2;
        } else {
            resIds[0] = R.drawable.product_w03;
            resIds[1] = R.drawable.product_w13;
        }
        ListView lv = (ListView) this.findViewById(R.id.listview);
        lv.setAdapter(new ProductAdapter(resIds, this));
        lv.setOnItemClickListener(this);
    }

    /**
     * Only the title-bar back icon uses this listener, so every click here is treated as back.
     */
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this, "addWatchAct_back");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_watch);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casting the long row id back to int recovers the drawable id returned by getItemId. Ids
        // that match no case are ignored.
        switch ((int)id) {
            case R.drawable.product_w03:
            case R.drawable.product_yimi_g1:
                MobclickAgent.onEvent(this, "addWatch_jump2wid");
                openActivity(AddWatchWidActivity_.class);
                finish();
                break;

            case R.drawable.product_w13:
            case R.drawable.product_yimi_g2:
                MobclickAgent.onEvent(this, "addWatch_jump2cid");
                openActivity(AddWatchCidActivity_.class);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Wraps an array of drawable ids and returns each id as the item, the row id and the image
     * shown.
     */
    static class ProductAdapter extends BaseAdapter {
        private int[] imageResIds;
        private final LayoutInflater inflater;

        public ProductAdapter(int[] imageResIds, Context context) {
            this.imageResIds = imageResIds;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null array produces an empty list instead of an exception.
            return imageResIds != null ? imageResIds.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return imageResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return (long) imageResIds[position];
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ImageView image;
            // A new row stores its ImageView in the tag, so recycled rows skip findViewById on
            // every bind.
            if (view == null) {
                view = inflater.inflate(R.layout.lv_item_products, null);
                image = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(image);
            } else {
                image = (ImageView) view.getTag();
            }
            image.setImageResource(imageResIds[position]);
            return view;
        }
    }
}
