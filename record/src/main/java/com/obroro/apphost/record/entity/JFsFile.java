package com.obroro.apphost.record.entity;

import java.util.Date;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A document of the GridFS files collection. Saving it back keeps the GridFS fields, so GridFS can
 * still read the file.
 */
@Document(collection = "fs.files")
public class JFsFile {

	@Id
	private ObjectId id;
	private String filename;
	private Date uploadDate;
	private long length;
	private int chunkSize;
	private String contentType;
	private JMetadata metadata;

	public ObjectId getId() {
		return id;
	}

	public String getFilename() {
		return filename;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public long getLength() {
		return length;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public String getContentType() {
		return contentType;
	}

	public JMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(JMetadata metadata) {
		this.metadata = metadata;
	}

}
