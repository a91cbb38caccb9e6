/*
 * Boots the license service as a Spring Boot application that registers with service discovery,
 * runs scheduled tasks, binds LicenseProperties from configuration and scans the Mongo
 * repositories package.
 */
package com.talnorel.license;

import com.talnorel.license.properties.LicenseProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 授权服务启动类
 */
@EnableDiscoveryClient
@EnableScheduling
@EnableMongoRepositories(basePackages = "com.talnorel.license.repository")
@EnableConfigurationProperties(LicenseProperties.class)
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class LicenseApplication {

    /**
     * The JDBC DataSource auto-configuration is excluded because storage goes through the Mongo
     * repositories in com.talnorel.license.repository.
     */
    public static void main(String[] args) {
        // run starts the context and web server and blocks until startup finishes, so the banner
        // below prints only if startup did not throw.
        SpringApplication.run(LicenseApplication.class, args);
        System.out.println("(♥◠‿◠)ﾉﾞ  许可证服务启动成功   ლ(´ڡ`ლ)ﾞ");
    }
}
