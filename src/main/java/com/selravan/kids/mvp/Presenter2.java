package com.selravan.kids.mvp;

/**
 * A presenter that a view attaches to and detaches from.
 */
public interface Presenter2<V>{

	default void attachView(V view) {
	}

	public void detach();
}
