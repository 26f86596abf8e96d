/*
 * Pushes a message to the command fanout exchange unless the message names another.
 */
package com.lc.ibps.cloud.mq.producer.api;

import com.lc.ibps.cloud.mq.core.model.Message;

/**
* <pre>
* 描述：命令队列生产者
* </pre>
*/
public interface ICommandQueueProducer<T extends Message<?>> {
	void push(T message);
}
