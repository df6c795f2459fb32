package com.prinodor.yuer.helper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Holds a named, typed config input stream together with an initially empty Properties object that
 * the caller fills in later.
 */
public final class ConfigSource
{
    final WebServer	loader;
    public Properties	properties;

    public String		name;
    public String		type;
    public InputStream	stream;
    
    public ConfigSource(WebServer loader_, String name_, String type_, InputStream stream_)
    {
	loader = loader_;
        properties = new Properties();

        name = name_;
        type = type_;
        stream = stream_;
    }

    public ConfigSource(WebServer loader_, String name_, String type_, String str_)
    {
        loader = loader_;
        properties = new Properties();

        name = name_;
        type = type_;
	try {
	    // If the encoding lookup fails, the stack trace is printed and stream stays null, so
	    // callers must handle a null stream.
	    stream = new ByteArrayInputStream( str_.getBytes( "UTF-8" ) );
	} catch( UnsupportedEncodingException ex ) {
	    ex.printStackTrace();
	}
    }
}
