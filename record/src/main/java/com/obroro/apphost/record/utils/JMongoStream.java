/*
 * Mutable holder that pairs a GridFS file record with the file's content as a byte array, so both
 * travel together as one value.
 */
package com.obroro.apphost.record.utils;

import com.mongodb.client.gridfs.model.GridFSFile;

public class JMongoStream {

	private GridFSFile metadata;
	private byte[] resource;

	public JMongoStream(GridFSFile metadata, byte[] resource) {
		this.metadata = metadata;
		this.resource = resource;
	}

	public GridFSFile getMetadata() {
		return metadata;
	}

	public void setMetadata(GridFSFile metadata) {
		this.metadata = metadata;
	}

	public byte[] getResource() {
		return resource;
	}

	public void setResource(byte[] resource) {
		this.resource = resource;
	}
}
