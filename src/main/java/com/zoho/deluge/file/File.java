/*
 * Holds a file's name and its bytes in memory, with the charset used to decode them as text (UTF-8
 * unless the stream constructor names another). Format, multipart field name and content
 * disposition are simply kept alongside.
 */
package com.zoho.deluge.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A file value of the script language: a name and its content held in memory.
 */
public class File
{
	private String name;
	/**
	 * Empty rather than null, so a file made with the no-argument constructor has size 0 and
	 * content "".
	 */
	private byte[] content = new byte[0];
	private Charset charset = StandardCharsets.UTF_8;
	private String format;
	private String multiPartFieldName;
	private String contentDisposition;

	public File()
	{
	}

	public File(String name, String content)
	{
		this.name = name;
		this.content = content.getBytes(charset);
	}

	public File(String name, InputStream stream)
	{
		this(name, stream, null);
	}

	/**
	 * Reads the whole stream; charset (null for UTF-8) decodes getContent().
	 */
	public File(String name, InputStream stream, String charset)
	{
		this.name = name;
		if (charset != null)
		{
			// Charset.forName throws for an unknown name before the stream is read.
			this.charset = Charset.forName(charset);
		}
		try
		{
			this.content = stream.readAllBytes();
		}
		catch (IOException e)
		{
			// Wrapped unchecked so the constructor declares no IOException.
			throw new UncheckedIOException(e);
		}
	}

	public InputStream getInputStream()
	{
		// Each call gives a fresh stream starting at the first byte.
		return new ByteArrayInputStream(content);
	}

	public byte[] getContentByteArray()
	{
		// Returns the held array itself, so writing into it changes this file's content.
		return content;
	}

	public void setContentByteArray(byte[] content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return new String(content, charset);
	}

	public Integer getSize()
	{
		return content.length;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getMultiPartFieldName()
	{
		return multiPartFieldName;
	}

	public void setMultiPartFieldName(String multiPartFieldName)
	{
		this.multiPartFieldName = multiPartFieldName;
	}

	public void setContentDisposition(String contentDisposition)
	{
		this.contentDisposition = contentDisposition;
	}
}
