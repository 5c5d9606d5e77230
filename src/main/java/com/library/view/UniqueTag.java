/*
 * Creates one shared instance lazily with double-checked locking; makeUniqueTag returns a
 * counter's decimal text, starting from 0.
 */
package com.library.view;

//TAG生成器，生成一个唯一的TAG
class UniqueTag {
	volatile static UniqueTag instance = null;

	public static UniqueTag getInstance() {
		if (instance == null) {
			synchronized (UniqueTag.class) {
				if (instance == null) {
					instance = new UniqueTag();
				}
			}
		}
		return instance;
	}
	int count = 0;
	public String makeUniqueTag() {
		return ""+(count++);
	}
}
