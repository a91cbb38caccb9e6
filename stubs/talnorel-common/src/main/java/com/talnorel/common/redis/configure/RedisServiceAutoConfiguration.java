package com.talnorel.common.redis.configure;

import com.talnorel.common.redis.service.RedisService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Stands in for the common library's Redis auto-configuration: registers RedisService on Boot's
 * Redis connection, with string keys and JSON values.
 */
@AutoConfiguration(after = RedisAutoConfiguration.class)
public class RedisServiceAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public RedisService redisService(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(RedisSerializer.string());
        template.setValueSerializer(RedisSerializer.json());
        template.afterPropertiesSet();
        return new RedisService(template);
    }
}
