/*
 * Reply listing products grouped under named sections. Each Data entry pairs a section name with
 * the Product entries under it, and every Product field is kept as a string.
 */
package com.selravan.kids.network.socket.response;

import java.io.Serializable;
import java.util.List;

public class OscardProductsResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String productname;
        public List<Product> productpay;
    }

    /**
     * Serializable, so a Product can be copied whole by Java serialization. That works only
     * because every field is a String.
     */
    public static class Product implements Serializable {
        public String productpayid;
        public String productname;
        public String producturl;
        public String productsize;
        public String productdownnum;
        /**
         * A decimal string.
         */
        public String money;
        public String iffree;
        public String ifbuy;
        public String orderid;
    }
}
