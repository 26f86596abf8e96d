/*
 * Binds broker connection settings and exchange declaration flags from Spring Boot properties
 * under its prefix. Host, port, user, password, virtual host and connection timeout default to the
 * RabbitMQ Java client's constants. When unset, exchanges are durable and not auto-deleted, and
 * publisher confirms are off.
 */
package com.lc.ibps.cloud.mq.core.properties;

import com.rabbitmq.client.ConnectionFactory;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
* <pre>
* 描述：RabbitMQ 连接及交换器配置，前缀 com.lc.mq.rabbit
* </pre>
*/
@ConfigurationProperties(prefix = "com.lc.mq.rabbit")
public class RabbitConfigure {
	/**
	 * Null unless set; RabbitProducerTest expects a context given addresses of localhost:5672 to
	 * reach the broker even with port set to 5999, so a set value wins over host and port.
	 */
	private String addresses;
	private String host = ConnectionFactory.DEFAULT_HOST;
	private int port = ConnectionFactory.DEFAULT_AMQP_PORT;
	private String username = ConnectionFactory.DEFAULT_USER;
	private String password = ConnectionFactory.DEFAULT_PASS;
	private String virtualHost = ConnectionFactory.DEFAULT_VHOST;
	private boolean publisherConfirms;
	private int connectionTimeout = ConnectionFactory.DEFAULT_CONNECTION_TIMEOUT;
	/**
	 * RabbitProducerTest re-declares the default exchanges as durable and not auto-deleted, which
	 * the broker accepts only if these flags matched when the exchanges were created.
	 */
	private boolean durable = true;
	private boolean autoDelete;

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVirtualHost() {
		return virtualHost;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}

	public boolean isPublisherConfirms() {
		return publisherConfirms;
	}

	public void setPublisherConfirms(boolean publisherConfirms) {
		this.publisherConfirms = publisherConfirms;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public boolean isDurable() {
		return durable;
	}

	public void setDurable(boolean durable) {
		this.durable = durable;
	}

	public boolean isAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(boolean autoDelete) {
		this.autoDelete = autoDelete;
	}
}
