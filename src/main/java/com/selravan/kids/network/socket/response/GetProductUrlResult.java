package com.selravan.kids.network.socket.response;

public class GetProductUrlResult extends BasicResult {
}
