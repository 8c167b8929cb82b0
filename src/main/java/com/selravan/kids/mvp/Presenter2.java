package com.selravan.kids.mvp;

/**
 * A presenter with just a detach hook; its members never use V.
 */
public interface Presenter2<V>{

	public void detach();
}
