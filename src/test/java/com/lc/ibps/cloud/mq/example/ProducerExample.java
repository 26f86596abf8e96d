/*
 * Starts the Spring Boot application, looks up the producer bean named by the first non-option
 * argument and pushes the second as the message body. Try-with-resources then closes the context,
 * so the program ends after one push. The logstash producer receives a map, and the other two
 * receive a DefaultMessage carrying the optional exchange and routing.
 */
package com.lc.ibps.cloud.mq.example;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.producer.api.ICommandQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.ILogstashQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
* <pre>
* 描述：示例应用，用指定的生产者推送一条消息后退出
* 参数：message|command|logstash 消息体 [交换器] [路由] [--Spring 配置项]
* </pre>
*/
@SpringBootApplication
public class ProducerExample {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(ProducerExample.class, args)) {
			List<String> arguments = context.getBean(ApplicationArguments.class).getNonOptionArgs();
			// The third and fourth arguments are optional and stay null when absent, leaving the
			// choice to the producer's defaults; fewer than two arguments end in
			// IndexOutOfBoundsException.
			String exchange = arguments.size() > 2 ? arguments.get(2) : null;
			String routing = arguments.size() > 3 ? arguments.get(3) : null;
			// An argument of command resolves the bean commandQueueProducer.
			Object producer = context.getBean(arguments.get(0) + "QueueProducer");
			if (producer instanceof ILogstashQueueProducer) {
				Map<String, Object> message = new HashMap<>();
				message.put("message", arguments.get(1));
				message.put("exchange", exchange);
				message.put("routing", routing);
				((ILogstashQueueProducer) producer).push(message);
				return;
			}
			DefaultMessage<String> message = new DefaultMessage<>(arguments.get(1));
			message.setExchange(exchange);
			message.setRouting(routing);
			if (producer instanceof ICommandQueueProducer) {
				((ICommandQueueProducer<DefaultMessage<?>>) producer).push(message);
			} else {
				((IMessageQueueProducer<DefaultMessage<?>>) producer).push(message);
			}
		}
	}
}
