package com.talnorel.license.repository;

import com.talnorel.license.domain.LicenseDocument;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * 许可证仓库
 */
@Repository
public interface LicenseRepository extends MongoRepository<LicenseDocument, String> {

    /**
     * 查找当前活跃的许可证
     */
    LicenseDocument findByActiveTrue();
}
