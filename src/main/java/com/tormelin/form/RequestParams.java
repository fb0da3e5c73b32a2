/*
 * Serializes form parameters into a UTF-8 byte body of name=value pairs joined by ampersands, and
 * supplies a default header map. Each FormParam carries a name and a value, and encode walks them
 * in order. A String value is written with its reserved characters percent-escaped. Byte array and
 * File values go through ByteEncoder and then EncodeUtil before they are written. Failures are
 * logged and rethrown rather than swallowed.
 */
package com.tormelin.form;

import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.EncodeUtil;
import com.tormelin.util.file.CacheCleaner;
import com.tormelin.zone.codec.ByteEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class RequestParams {
	private static final int BUFFER_SIZE = 2 * 1024;
	private static final String BOUNDARY ="AxKhTmLbOuNdArY12aX";
	private static final String BOUNDARY_PREFIX = "--";
	private static final String CRLF = "\r\n";
	
	/**
	 * Returns an empty array for a null or empty argument. Null entries are skipped without
	 * affecting the separators; for example q=x and n=1 yield q=x&n=1.
	 */
	public static byte[] encode(final FormParam... params) throws Exception{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			if (params!=null && params.length>0) {
				int count=0;
				for (FormParam param : params) {
					if (param!=null) {
						String head = "";
						// every parameter after the first is separated by "&"
						if (count>0) {
							head="&";
						}
						// The count rises for any non-null param, so one with a null value or an
						// unhandled value type writes nothing yet still makes the next pair start
						// with &.
						count++;
						Object value = param.getValue();
						if (value!=null) {
							if (value instanceof String) {
								baos.write((head+param.name+"=").getBytes("UTF-8"));
								String content = (String) value;
								// % must be escaped first, otherwise the %26 and %3D produced next
								// would become %2526 and %253D; a&b=c% becomes a%26b%3Dc%25.
								baos.write(content.replace("%", "%25").replace("&", "%26").replace("=", "%3D").getBytes("UTF-8"));
							}else if (value instanceof byte[]) {
								byte[] content = (byte[])value;
								baos.write((head+param.name+"=").getBytes("UTF-8"));
								baos.write((EncodeUtil.encode(ByteEncoder.encode(content).toString(),"UTF-8")).getBytes("UTF-8"));
							}else if(value instanceof File){
								baos.write((head+param.name+"=").getBytes("UTF-8"));
								File file =(File) value;
								try {
									baos.write((EncodeUtil.encode(ByteEncoder.encode(CacheCleaner.readFile(file)).toString(),"UTF-8")).getBytes("UTF-8"));
								} catch (Exception e) {
									AppLog.error(e);
									// Rethrown so that a failed file read aborts the whole body;
									// the outer catch logs it a second time.
									throw e;
								}
							}
						}
					}
				}
			}
			baos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			AppLog.error(e);
			throw e;
		}finally{
			baos.close();
		}
	}
	
	/**
	 * Builds a new map on each call, so callers may add headers without affecting other callers.
	 */
	public static HashMap<String, Object> getDefaultHeaders(){
		HashMap<String, Object> headers =new HashMap<String, Object>();
		headers.put("Connection", "Keep-Alive");
		return headers;
	}
	
	public static class FormParam{
		public FormParam(final String name,final Object value) {
			this.name = name;
			this.value = value;
		}
		public FormParam(final String name,final String contentType,final Object value) {
			this.name = name;
			this.contentType = contentType;
			this.value = value;
		}
		public FormParam(final String name,final String contentType,final Object value,final String charset) {
			this.name = name;
			this.contentType = contentType;
			this.value = value;
			this.charset = charset;
		}
		/**
		 * This initializer runs before any constructor body, so only the four-argument constructor
		 * or setCharset replaces the UTF-8 default.
		 */
		private String charset ="UTF-8";
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getContentType() {
			return contentType;
		}
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object value) {
			this.value = value;
		}

		public String getCharset() {
			return charset;
		}
		public void setCharset(String charset) {
			this.charset = charset;
		}


		private String name;
		private String contentType;
		private Object value;
	}
}
