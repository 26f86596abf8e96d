/*
 * Publishes log records, held as a plain key-value map, to RabbitMQ through an injected
 * RabbitTemplate. The map may carry its own "exchange" and "routing" entries. Otherwise a fixed
 * fanout exchange and key are used, and the whole map, including those entries, is sent as the
 * payload.
 */
package com.lc.ibps.cloud.mq.producer.rabbit;

import cn.hutool.core.util.StrUtil;

import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.cloud.mq.producer.api.ILogstashQueueProducer;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
* <pre>
* 描述：日志队列生产者实现
* </pre>
*/
public class RabbitLogstashQueueProducer implements ILogstashQueueProducer {
	private static final Logger logger = LoggerFactory.getLogger(RabbitLogstashQueueProducer.class);

	private RabbitTemplate rabbitTemplate;

	@Autowired
	public void setRabbitTemplate(RabbitTemplate rabbitTemplate) {
		this.rabbitTemplate = rabbitTemplate;
	}

	@Override
	public void push(Map<String, Object> message) {
		String exchange = "ibps.exchange.logstash.fanout";
		String routing = "ibps.routing.key.logstash.fanout";

		// Each key is read twice, once for the blank check and once for the value. For example, a
		// map holding only exchange "audit" goes to audit with the default routing key.
		if (StrUtil.isNotBlank(MapUtil.getString(message, "exchange"))) {
			exchange = MapUtil.getString(message, "exchange");
		}

		if (StrUtil.isNotBlank(MapUtil.getString(message, "routing"))) {
			routing = MapUtil.getString(message, "routing");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("send to exchange {}, routing {} of message {}.", exchange, routing, message);
		}

		rabbitTemplate.convertAndSend(exchange, routing, message);
	}
}
