package com.prinodor.yuer.helper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * An HTTP response of the WebServer: status line, MIME type and body stream, with an initially
 * empty set of extra header fields.
 */
public final class ConfigSource
{
    final WebServer	server;
    public Properties	header;

    public String		status;
    public String		mimeType;
    public InputStream	stream;
    
    public ConfigSource(WebServer server_, String status_, String mimeType_, InputStream stream_)
    {
	server = server_;
        header = new Properties();

        status = status_;
        mimeType = mimeType_;
        stream = stream_;
    }

    public ConfigSource(WebServer server_, String status_, String mimeType_, String str_)
    {
        server = server_;
        header = new Properties();

        status = status_;
        mimeType = mimeType_;
	try {
	    // If the encoding lookup fails, the stack trace is printed and stream stays null, so
	    // callers must handle a null stream.
	    stream = new ByteArrayInputStream( str_.getBytes( "UTF-8" ) );
	} catch( UnsupportedEncodingException ex ) {
	    ex.printStackTrace();
	}
    }
}
