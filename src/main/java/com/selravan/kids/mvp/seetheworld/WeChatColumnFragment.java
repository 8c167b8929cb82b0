/*
 * Shows a fixed list of named web columns and opens the chosen one in a separate screen. mUrl and
 * mName are parallel arrays built into beans in onCreateView, which hands them to
 * WechatColumnAdapter for display. A row tap sends the URL at the same index to
 * WeChatColumnActivity_ as an intent extra under the URL key.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selravan.kids.activities.WeChatColumnActivity_;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;

public class WeChatColumnFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mWechat_column_listview;
    private WechatColumnAdapter mWechatColumnAdapter;
    /**
     * Entry i here pairs with entry i of mName and with the row at position i, so both arrays must
     * stay in the same order.
     */
    private String[] mUrl = {
            "http://portal.example/wechat/art/article.html?winzoom=1",
            "http://portal.example/wechat/teach/teach.html?winzoom=1",
            "http://www.meixx.cn/cooperation/xtcIndex2?m=YOUR_PARTNER_ID",
            "https://buluo.qq.com/mobile/barindex.html?_bid=128&_wv=1027&bid=358393", "http://v.wapwei.com/index.php?g=Wap&m=YQ&a=index&token=YOUR_TOKEN&wecha_id=YOUR_OPENID&openid=YOUR_OPENID",

    };
    private String[] mName = {

            "好文赏析",
            "家庭课堂",
            "会员福利",
            "西瓜皮亲子社区",
            "名师解惑"
    };

    /**
     * Intent extra key under which onItemClick passes the chosen column's address.
     */
    public static final String URL = "wechat_column_url";
    private AppConfigCache mAppDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppDefault = new AppConfigCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View wechatColumn = inflater.inflate(R.layout.fragment_wechatcolumn, null);
        mWechat_column_listview = (ListView) wechatColumn.findViewById(R.id.wechat_column_listview);

        // initView must run first because initData hands its beans to the adapter that initView
        // creates; in the other order mWechatColumnAdapter would still be null.
        initView();
        initData();
        return wechatColumn;

    }

    /**
     * Builds one bean per URL, so mName needs at least as many entries as mUrl or the loop fails
     * on the name lookup.
     */
    private void initData() {
        ArrayList<WeChatColumnBean> weChatColumnBeen = new ArrayList<>();
        for (int i = 0; i < mUrl.length; i++) {
            WeChatColumnBean weChatColumnBean = new WeChatColumnBean();
            weChatColumnBean.setUrl(mUrl[i]);
            weChatColumnBean.setName(mName[i]);
            weChatColumnBeen.add(weChatColumnBean);
        }

        // Because this is the adapter's first setData call, the adapter keeps this list itself
        // rather than a copy.
        mWechatColumnAdapter.setData(weChatColumnBeen);  //适配器设置数据
    }

    private void initView() {
        mWechatColumnAdapter = new WechatColumnAdapter(getContext());
        mWechat_column_listview.setAdapter(mWechatColumnAdapter);
        mWechat_column_listview.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mUrl directly; this holds because the adapter lists the beans
        // in array order and reports position as the item id.
        Intent intent = new Intent(getActivity(), WeChatColumnActivity_.class);
        intent.putExtra(URL, mUrl[position]);
        startActivity(intent);

    }
}
