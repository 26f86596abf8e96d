/*
 * Runs ProducerExample as a plain context with command-line properties rather than through its
 * main method, sharing one context, RabbitAdmin and RabbitTemplate across all tests. Each producer
 * test binds fresh queues to the producer's default exchange and to a test exchange, pushes once
 * without and once with an exchange and routing, and reads each message back. Short-lived extra
 * contexts check exchange declaration at startup and the enable switches.
 */
package com.lc.ibps.cloud.mq.producer.rabbit;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.example.ProducerExample;
import com.lc.ibps.cloud.mq.producer.api.ICommandQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.ILogstashQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Binding.DestinationType;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
* <pre>
* 描述：生产者模块测试，经自动配置连接本机 RabbitMQ
* </pre>
*/
@SuppressWarnings("unchecked")
class RabbitProducerTest {
	private static final String EXCHANGE = "ibps.test.exchange";
	private static final String ROUTING = "ibps.test.routing";
	/**
	 * The default exchanges the producers must declare at startup, with the type each must have:
	 * direct for messages, fanout for logs and commands.
	 */
	private static final Map<String, BuiltinExchangeType> EXCHANGES = Map.of("ibps.exchange.message", BuiltinExchangeType.DIRECT,
			"ibps.exchange.logstash.fanout", BuiltinExchangeType.FANOUT, "ibps.exchange.command.fanout", BuiltinExchangeType.FANOUT);

	private static ConfigurableApplicationContext context;
	private static RabbitAdmin admin;
	private static RabbitTemplate template;

	/**
	 * No main method runs here, so nothing is pushed; each call makes a new context that the
	 * caller must close.
	 */
	private static ConfigurableApplicationContext start(String... args) {
		return new SpringApplicationBuilder(ProducerExample.class).run(args);
	}

	@BeforeAll
	static void startContext() {
		context = start();
		admin = context.getBean(RabbitAdmin.class);
		// The template's converter is then allowed to deserialize java.util and com.lc.ibps
		// classes, which the received HashMap and DefaultMessage bodies need.
		template = context.getBean(RabbitTemplate.class);
		((SimpleMessageConverter) template.getMessageConverter()).setAllowedListPatterns(List.of("java.util.*", "com.lc.ibps.*"));
		// Declared once, neither durable nor auto-deleted, as the shared target for messages that
		// name their own exchange.
		admin.declareExchange(new DirectExchange(EXCHANGE, false, false));
	}

	@AfterAll
	static void stopContext() {
		context.close();
	}

	/**
	 * declareQueue() with no arguments makes a new server-named exclusive queue, so no test reads
	 * another's messages; fanout exchanges ignore the routing key, so callers pass an empty one.
	 */
	private static String queue(String exchange, String routing) {
		String queue = admin.declareQueue().getName();
		admin.declareBinding(new Binding(queue, DestinationType.QUEUE, exchange, routing, null));
		return queue;
	}

	/**
	 * Waits at most 5000 ms and returns null on timeout, so a missing message fails the assertion
	 * instead of blocking.
	 */
	private static Object receive(String queue) {
		return template.receiveAndConvert(queue, 5000);
	}

	private static DefaultMessage<String> message(String payload, String exchange, String routing) {
		DefaultMessage<String> message = new DefaultMessage<>(payload);
		message.setExchange(exchange);
		message.setRouting(routing);
		return message;
	}

	@Test
	void startDeclaresExchangesWithOwnConnection() {
		assertThat(context.getBeansOfType(ConnectionFactory.class)).containsOnlyKeys("connectionFactory");
		assertThat(template.getConnectionFactory()).isSameAs(context.getBean("connectionFactory"));

		EXCHANGES.keySet().forEach(admin::deleteExchange);
		// The default exchanges were just deleted and port 5999 has no broker, so the three
		// Channel beans show that the addresses value is used and the exchanges are declared
		// again.
		try (ConfigurableApplicationContext addressed = start("--com.lc.mq.rabbit.addresses=localhost:5672", "--com.lc.mq.rabbit.port=5999")) {
			assertThat(addressed.getBeansOfType(Channel.class)).hasSize(3);
		}
		// exchangeDeclarePassive throws when an exchange is missing, and the durable redeclare
		// fails if type or durability differ, so this checks both.
		template.execute(channel -> {
			for (Map.Entry<String, BuiltinExchangeType> exchange : EXCHANGES.entrySet()) {
				channel.exchangeDeclarePassive(exchange.getKey());
				channel.exchangeDeclare(exchange.getKey(), exchange.getValue(), true);
			}
			return null;
		});

		// With no broker reachable, the context still starts but holds no Channel beans.
		try (ConfigurableApplicationContext noBroker = start("--com.lc.mq.rabbit.port=5999")) {
			assertThat(noBroker.getBeansOfType(Channel.class)).isEmpty();
		}
	}

	@Test
	void messageProducerSendsToDefaultOrOwnExchange() {
		IMessageQueueProducer<DefaultMessage<?>> producer = context.getBean(IMessageQueueProducer.class);
		String defaultQueue = queue("ibps.exchange.message", "ibps.routing.key.message");
		String ownQueue = queue(EXCHANGE, ROUTING);

		// A single space and a null count as unset, so the message lands on ibps.exchange.message
		// under routing key ibps.routing.key.message.
		producer.push(message("hello", " ", null));
		assertThat(receive(defaultQueue)).extracting("payload").isEqualTo("hello");

		producer.push(message("there", EXCHANGE, ROUTING));
		assertThat(receive(ownQueue)).extracting("payload").isEqualTo("there");
	}

	@Test
	void logstashProducerSendsToFanoutOrOwnExchange() {
		ILogstashQueueProducer producer = context.getBean(ILogstashQueueProducer.class);
		String fanoutQueue = queue("ibps.exchange.logstash.fanout", "");
		String ownQueue = queue(EXCHANGE, ROUTING);

		Map<String, Object> log = new HashMap<>();
		log.put("message", "log");
		// Without exchange or routing keys the map goes to the fanout exchange and arrives equal
		// to what was sent.
		producer.push(log);
		assertThat(receive(fanoutQueue)).isEqualTo(log);

		// The same map gains both keys; equality on receipt shows they stay in the sent body.
		log.put("exchange", EXCHANGE);
		log.put("routing", ROUTING);
		producer.push(log);
		assertThat(receive(ownQueue)).isEqualTo(log);
	}

	@Test
	void commandProducerSendsToFanoutOrOwnExchange() {
		ICommandQueueProducer<DefaultMessage<?>> producer = context.getBean(ICommandQueueProducer.class);
		String fanoutQueue = queue("ibps.exchange.command.fanout", "");
		String ownQueue = queue(EXCHANGE, ROUTING);

		producer.push(message("refresh", null, null));
		assertThat(receive(fanoutQueue)).extracting("payload").isEqualTo("refresh");

		producer.push(message("reload", EXCHANGE, ROUTING));
		assertThat(receive(ownQueue)).extracting("payload").isEqualTo("reload");
	}

	/**
	 * Keeps the listed order, so containsExactly checks both which beans exist and their order.
	 */
	private static List<String> beans(ConfigurableApplicationContext context) {
		return Stream.of("messageChannel", "logstashChannel", "commandChannel", "messageQueueProducer", "logstashQueueProducer", "commandQueueProducer")
				.filter(context::containsBean).collect(Collectors.toList());
	}

	@Test
	void switchesDropTheirBeans() {
		// The global switch removes all six channel and producer beans.
		try (ConfigurableApplicationContext off = start("--com.lc.mq.enabled=false")) {
			assertThat(beans(off)).isEmpty();
		}
		// Each producer switch removes only its own channel and producer and leaves the other two
		// pairs.
		try (ConfigurableApplicationContext noLogstash = start("--com.lc.mq.logstash.producer.enabled=false")) {
			assertThat(beans(noLogstash)).containsExactly("messageChannel", "commandChannel", "messageQueueProducer", "commandQueueProducer");
		}
		try (ConfigurableApplicationContext noCommand = start("--com.lc.mq.command.producer.enabled=false")) {
			assertThat(beans(noCommand)).containsExactly("messageChannel", "logstashChannel", "messageQueueProducer", "logstashQueueProducer");
		}
	}
}
