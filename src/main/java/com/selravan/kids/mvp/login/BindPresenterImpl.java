/*
 * Sends the bind request on the socket queue inherited from BasePresenter and maps the reply onto
 * LoginCallback.
 */
package com.selravan.kids.mvp.login;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BindUserRelationSetParams;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.xsl.R;

public class BindPresenterImpl extends BasePresenter implements BindPresenter{

	@Override
	public void bindUserRelation(String userid, String userkey, String unionId, String country, String phone, String password,final LoginCallback callback) {
		BindUserRelationSetParams params = new BindUserRelationSetParams(userid, userkey, unionId,country, phone, password);	
		loadDataFromServer(new SocketRequest(params,new NetworkListener<LoginOtherResult>() {

			@Override
			public void onSuccess(LoginOtherResult result) {
				// Code 0 passes the whole result to onLoginSuccess. Other codes pass the server's
				// desc to onError. Transport failures become network_error, including the
				// NoConnectionError that BasePresenter delivers when offline.
				if(result.code == 0){
					callback.onLoginSuccess(result);
				}else callback.onError(result.desc);
			}

			@Override
			public void onError(VolleyError error) {
				callback.onErrorRes(R.string.network_error);
			}
		}));
		
	}

}
