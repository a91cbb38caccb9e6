package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.services.IFileService;
import com.obroro.apphostredirectclient.dto.JDiskInfoDTO;
import com.obroro.apphostredirectclient.service.impl.JDiskInfoService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import retrofit2.Response;

/**
 * Service to manage all information about the file system.
 */
@Service
public class JFileService implements IFileService
{

    private final Logger LOGGER = LoggerFactory.getLogger(JFileService.class);

    /**
     * The system information service.
     */
    @Autowired
    private JDiskInfoService systemInfoService;

    /**
     * Get the remaining hours of the local filesystem storage.
     * @return The remaining hours of the local filesystem storage.
     */
    @Override
    public Integer getRemainingHours()
    {
        // Stays null on an unsuccessful response, an empty body or an IOException, so callers can
        // tell these apart from a full disk.
        Integer remainingHours = null;
        try
        {
            Response<JDiskInfoDTO> diskInfoResponse = this.systemInfoService.getDiskInfo();
            if (diskInfoResponse.isSuccessful())
            {
                JDiskInfoDTO diskInfo = diskInfoResponse.body();
                if (diskInfo != null)
                {
                    double mp3BytesPerSeconds = 19.53125;
                    double gsmBytesPerSeconds = 19.53125;
                    double jsonBytesPerSeconds = 0.625;
                    // Rate in the same units as the constants: (19.53125 + 19.53125 + 0.625) *
                    // 3600 = 142875 per hour.
                    double aproxBytesPerHour = (mp3BytesPerSeconds + gsmBytesPerSeconds + jsonBytesPerSeconds) * 60 * 60;
                    // Only 90% of the free space is considered usable
                    remainingHours =
                            (int) Math.floor((diskInfo.getFreeSpace() * 0.9d) / 1000 / aproxBytesPerHour);
                }
            }
        }
        catch (IOException ex)
        {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
        return remainingHours;
    }

    /**
     * Get the local filesystem usage percent.
     * @return The local filesystem usage percent.
     */
    @Override
    public Double getUsedStoragePercent()
    {
        double usedPercent = 0D;
        try
        {
            Response<JDiskInfoDTO> diskInfoResponse = this.systemInfoService.getDiskInfo();
            if (diskInfoResponse.isSuccessful())
            {
                JDiskInfoDTO diskInfo = diskInfoResponse.body();
                if (diskInfo != null)
                {
                    // Floating-point division because of the cast: a total of 0 yields NaN or
                    // Infinity rather than an exception.
                    usedPercent = ((double)diskInfo.getUsedSpace() / diskInfo.getTotalSpace()) * 100;
                }
            }
        }
        catch (IOException ex)
        {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
        return usedPercent;
    }
}
