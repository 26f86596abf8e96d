package com.lc.ibps.cloud.mq.producer.api;

import java.util.Map;

/**
* <pre>
* 描述：日志队列生产者，键 exchange、routing 可指定交换器、路由
* </pre>
*/
public interface ILogstashQueueProducer {
	/**
	 * Without exchange and routing keys the map goes to the logstash fanout exchange.
	 */
	void push(Map<String, Object> message);
}
