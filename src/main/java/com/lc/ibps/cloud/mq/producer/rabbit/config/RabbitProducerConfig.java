/*
 * Builds the RabbitMQ producer side when com.lc.mq.enabled is true or unset. It creates a caching
 * connection factory from RabbitConfigure properties, an admin, a template, one channel per
 * exchange, and three producers that publish through the template. Each channel bean opens its own
 * connection and declares the exchange its matching producer uses by default: a direct message
 * exchange, plus fanout logstash and command exchanges. The logstash and command channel and
 * producer beans each follow their own enabled property, which defaults to on, while the message
 * pair has no such switch.
 */
package com.lc.ibps.cloud.mq.producer.rabbit.config;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.core.properties.RabbitConfigure;
import com.lc.ibps.cloud.mq.producer.api.ICommandQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.ILogstashQueueProducer;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;
import com.lc.ibps.cloud.mq.producer.rabbit.RabbitCommandQueueProducer;
import com.lc.ibps.cloud.mq.producer.rabbit.RabbitLogstashQueueProducer;
import com.lc.ibps.cloud.mq.producer.rabbit.RabbitMessageQueueProducer;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
* <pre>
* 描述：RabbitMQ 配置
* </pre>
*/
@EnableRabbit
@Configuration
@ConditionalOnProperty(prefix = "com.lc.mq", name = "enabled", havingValue = "true", matchIfMissing = true)
@AutoConfigureBefore(RabbitAutoConfiguration.class)
@EnableConfigurationProperties(RabbitConfigure.class)
public class RabbitProducerConfig {
	private static final Logger logger = LoggerFactory.getLogger(RabbitProducerConfig.class);

	/**
	 * Connection and exchange settings bound from configuration properties, read by every bean
	 * method below.
	 */
	private RabbitConfigure rabbitConfigure;

	@Autowired
	public RabbitProducerConfig(RabbitConfigure rabbitConfigure) {
		this.rabbitConfigure = rabbitConfigure;
	}

	/**
	 * 实例化连接工厂
	 */
	@Bean
	@ConditionalOnMissingBean(name = "connectionFactory")
	public ConnectionFactory connectionFactory() {
		// Skipped when another bean named connectionFactory exists. A non-blank address list,
		// given as comma-separated host:port entries, takes precedence, and host and port are then
		// ignored.
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
		// 集群
		if (StringUtil.isNotBlank(rabbitConfigure.getAddresses())) {
			connectionFactory.setAddresses(rabbitConfigure.getAddresses());
		} else {
			// 单机
			connectionFactory.setHost(rabbitConfigure.getHost());
			connectionFactory.setPort(rabbitConfigure.getPort());
		}
		// 账号密码
		connectionFactory.setUsername(rabbitConfigure.getUsername());
		connectionFactory.setPassword(rabbitConfigure.getPassword());
		connectionFactory.setVirtualHost(rabbitConfigure.getVirtualHost());

		// Publisher confirms make the broker acknowledge each publish back to the client. The flag
		// comes straight from configuration.
		connectionFactory.setPublisherConfirms(rabbitConfigure.isPublisherConfirms());

		// The timeout is in milliseconds.
		connectionFactory.setConnectionTimeout(rabbitConfigure.getConnectionTimeout());

		return connectionFactory;
	}

	@Bean
	public RabbitAdmin rabbitAdmin(@Qualifier("connectionFactory") ConnectionFactory connectionFactory) {
		// The qualifier picks the bean named connectionFactory even if other ConnectionFactory
		// beans exist.
		return new RabbitAdmin(connectionFactory);
	}

	@Bean
	@Scope("prototype")
	@ConditionalOnMissingBean(name = "rabbitTemplate")
	public RabbitTemplate rabbitTemplate() {
		// Prototype scope gives each injection point its own template, so each producer holds a
		// separate instance. When this class defines the factory bean, calling connectionFactory()
		// here goes through Spring's configuration proxy and returns the registered singleton
		// instead of building another.
		RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory());
		// SimpleMessageConverter sends String and byte[] as they are and uses Java serialization
		// for other payloads, so messages and log maps need to be Serializable to convert.
		rabbitTemplate.setMessageConverter(new SimpleMessageConverter());
		return rabbitTemplate;
	}

	@Bean(name = "messageChannel")
	public Channel messageChannel() {
		Channel channel = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug("Message channel initial.");
			}

			// Opens a fresh connection from the caching factory and a non-transactional channel,
			// then uses it to declare the exchange.
			channel = connectionFactory().createConnection().createChannel(false);
			// create exchange
			channel.exchangeDeclare("ibps.exchange.message", BuiltinExchangeType.DIRECT, rabbitConfigure.isDurable(), rabbitConfigure.isAutoDelete(), null);
		} catch (Exception e) {
			// Failures are logged, not thrown, so startup continues. The bean is null if the
			// connection or channel could not be opened, or an open channel if only the
			// declaration failed.
			logger.error("RabbitMQ initial failed:", e);
		}
		return channel;
	}

	@Bean(name = "logstashChannel")
	@ConditionalOnProperty(prefix = "com.lc.mq.logstash.producer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public Channel logstashChannel() {
		Channel channel = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug("Logstash channel initial.");
			}

			// This follows the same pattern as messageChannel, but the exchange is fanout, so
			// every bound queue receives each log message regardless of routing key.
			channel = connectionFactory().createConnection().createChannel(false);
			// create exchange
			channel.exchangeDeclare("ibps.exchange.logstash.fanout", BuiltinExchangeType.FANOUT, rabbitConfigure.isDurable(), rabbitConfigure.isAutoDelete(), null);
		} catch (Exception e) {
			logger.error("RabbitMQ initial failed:", e);
		}
		return channel;
	}

	@Bean(name = "commandChannel")
	@ConditionalOnProperty(prefix = "com.lc.mq.command.producer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public Channel commandChannel() {
		Channel channel = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug("Command channel initial.");
			}

			// Durable and auto-delete flags come from the same settings as the other two
			// exchanges. The broker rejects a redeclaration with different flags, and that error
			// is logged below.
			channel = connectionFactory().createConnection().createChannel(false);
			// create exchange
			channel.exchangeDeclare("ibps.exchange.command.fanout", BuiltinExchangeType.FANOUT, rabbitConfigure.isDurable(), rabbitConfigure.isAutoDelete(), null);
		} catch (Exception e) {
			logger.error("RabbitMQ initial failed:", e);
		}
		return channel;
	}

	@Bean("messageQueueProducer")
	public IMessageQueueProducer<DefaultMessage<?>> rabbitMessageQueueProducer() {
		// The template reaches the producer through its @Autowired setter after construction.
		return new RabbitMessageQueueProducer<>();
	}

	@Bean("logstashQueueProducer")
	@ConditionalOnProperty(prefix = "com.lc.mq.logstash.producer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public ILogstashQueueProducer rabbitLogstashQueueProducer() {
		// This bean depends on the same property as logstashChannel, so the producer and its
		// exchange declaration turn on and off together.
		return new RabbitLogstashQueueProducer();
	}

	@Bean("commandQueueProducer")
	@ConditionalOnProperty(prefix = "com.lc.mq.command.producer", name = "enabled", havingValue = "true", matchIfMissing = true)
	public ICommandQueueProducer<DefaultMessage<?>> rabbitCommandQueueProducer() {
		// This bean shares its property with commandChannel, so disabling commands removes both
		// the producer and the fanout exchange declaration.
		return new RabbitCommandQueueProducer<>();
	}
}
