/*
 * Lists the productpay entries of an OscardProductsResult.Data in a RecyclerView. setData replaces
 * the whole data and redraws every row. Until then, and whenever data or its productpay is null,
 * the list has zero rows. Each row loads its cover from producturl, shows the name, and picks one
 * state label.
 */
package com.selravan.kids.mvp.oscard;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.xsl.R;

/**
 * The AR cards of one product group: cover, name, and free / bought / price.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
    private final LayoutInflater inflater;
    /**
     * Null until setData; getItemCount returns 0 for it, so binding is never reached with null
     * data.
     */
    private OscardProductsResult.Data data;

    static class ProductHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        TextView stateView;

        ProductHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.product_cover_iv);
            nameView = (TextView) itemView.findViewById(R.id.product_name_tv);
            stateView = (TextView) itemView.findViewById(R.id.product_state_tv);
        }
    }

    public ProductAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setData(OscardProductsResult.Data data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(inflater.inflate(R.layout.oscard_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // Reached only when getItemCount was above 0, so data and productpay are both non-null
        // here.
        OscardProductsResult.Product product = data.productpay.get(position);
        holder.coverView.setImageURI(Uri.parse(product.producturl));
        holder.nameView.setText(product.productname);
        // Flags count as set only when they equal the string "1", so null or any other value means
        // not set. Free is checked first, so a product with both iffree and ifbuy equal to "1"
        // shows the free label.
        if ("1".equals(product.iffree)) {
            holder.stateView.setText(R.string.oscard_free);
        } else if ("1".equals(product.ifbuy)) {
            holder.stateView.setText(R.string.oscard_bought);
        } else {
            // Neither flag set: the price is shown with ￥ appended, so a money of 9.9 is shown as
            // "9.9￥".
            holder.stateView.setText(product.money + "￥");
        }
    }

    @Override
    public int getItemCount() {
        // A null data or a null productpay both give 0 rows.
        return data == null || data.productpay == null ? 0 : data.productpay.size();
    }
}
