/*
 * Lets a producer read a message's target exchange and routing, either of which may be null.
 */
package com.lc.ibps.cloud.mq.core.model;

import java.io.Serializable;

/**
* <pre>
* 描述：队列消息，交换器或路由为空时由生产者取默认值
* </pre>
*/
public interface Message<T> extends Serializable {
	String getExchange();

	String getRouting();
}
