/*
 * Pushes a message to the default message exchange unless the message names another.
 */
package com.lc.ibps.cloud.mq.producer.api;

import com.lc.ibps.cloud.mq.core.model.Message;

/**
* <pre>
* 描述：消息队列生产者
* </pre>
*/
public interface IMessageQueueProducer<T extends Message<?>> {
	void push(T message);
}
