/*
 * Publishes command messages to RabbitMQ through an injected RabbitTemplate, using the message's
 * own exchange and routing key when they are non-blank and a fixed fanout exchange and key
 * otherwise. RabbitProducerConfig registers it as the commandQueueProducer bean, and Spring's
 * setter injection must supply the template before push is called.
 */
package com.lc.ibps.cloud.mq.producer.rabbit;

import cn.hutool.core.util.StrUtil;

import com.lc.ibps.cloud.mq.core.model.Message;
import com.lc.ibps.cloud.mq.producer.api.ICommandQueueProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
* <pre>
* 描述：RabbitMQ命令队列生产者实现
* </pre>
*/
public class RabbitCommandQueueProducer<T extends Message<?>> implements ICommandQueueProducer<T> {
	private static final Logger logger = LoggerFactory.getLogger(RabbitCommandQueueProducer.class);

	private RabbitTemplate rabbitTemplate;

	@Autowired
	public void setRabbitTemplate(RabbitTemplate rabbitTemplate) {
		this.rabbitTemplate = rabbitTemplate;
	}

	@Override
	public void push(T message) {
		// These defaults apply whenever the message leaves exchange or routing blank, so a message
		// whose getExchange() returns "  " still goes to this fanout exchange.
		String exchange = "ibps.exchange.command.fanout";
		String routing = "ibps.routing.key.command.fanout";

		if (StrUtil.isNotBlank(message.getExchange())) {
			exchange = message.getExchange();
		}

		if (StrUtil.isNotBlank(message.getRouting())) {
			routing = message.getRouting();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("send to exchange {} of message {}.", exchange, message);
		}

		rabbitTemplate.convertAndSend(exchange, routing, message);
	}
}
