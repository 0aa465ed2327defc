/*
 * Empty Serializable type whose fixed serialVersionUID keeps its serialized form stable.
 */
package com.ralvarix.omnichat.entity;

import java.io.Serializable;

public class SNSMessage implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -2673209049472192244L;

	/*
	 * sns 消息
	 */
	public SNSMessage() {
	}
}
