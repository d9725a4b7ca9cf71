package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 加载任务的处理顺序 (UIL QueueProcessingType)
 */
public final class h {

	public static final QueueProcessingType FIFO = QueueProcessingType.FIFO;

	public static final QueueProcessingType LIFO = QueueProcessingType.LIFO;

	private h() {
	}
}
