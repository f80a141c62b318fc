/*
 * Three constants carrying the ints 0, 1 and 2; gen searches them in declaration order.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;

/**
 * The sound pack the server names in the app check reply (line 12), as the number the engine takes.
 */
public enum SoundPackState implements Serializable {
	NORMAL(0),
	PACK1(1),
	PACK2(2);

	private final int value;

	SoundPackState(int value) {
		this.value = value;
	}

	/** The pack for the server's number; an unknown number gives the normal pack. */
	public static SoundPackState gen(int value) {
		// Linear search over values(): gen(2) returns PACK2, while gen(5) or gen(-1) falls through
		// to NORMAL.
		for (SoundPackState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return NORMAL;
	}
}
