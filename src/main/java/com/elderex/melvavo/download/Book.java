package com.elderex.melvavo.download;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * The Class Book.
 */
public final class Book implements Comparable<Object>
{
    
    /** The type. */
    public volatile int type = 0;
    
    /** The url. */
    public volatile String url = "";
    
    /** The title. */
    public volatile String title = "";
    
    /** The row id. */
    public volatile long rowId = -1;
    
    /** The position. */
    public volatile int position = 0;
    
    /** The checked. */
    public boolean checked = false;
    
    /** The thumbnail. */
    public Bitmap thumbnail;
    
    /** The web view. */
    public WebView webView;
    
    public Book() {
    }
    
    /**
     * Instantiates a new book.
     * 
     * @param type the bookmark type
     * @param url the url
     * @param title the title
     */
    public Book(final int type, final String url, final String title) {
        this.type = type;
        setUrlAndTitle(url, title);
        BookList.addBookFirst(this);
        final ArrayList<Book> a = new ArrayList<Book>();
        a.add(this);
        BookDatabase.saveBooksAsync(a);
    }

    public synchronized Book setUrlAndTitle(String url, String title) {
        this.url = url;
        this.title = title;
        return this;
    }
    
    /**
     * Parse line.
     * 
     * @param line the line
     */
    public synchronized void parseLine(final String line) {
        final String[] p = line.split("<l>");
        type = Integer.parseInt(p[0]);
        url = p[1];
        title = p[2];
        position = Integer.parseInt(p[3]);
    }
    
    /**
     * To line.
     * 
     * @return the string
     */
    public synchronized String toLine() {
        position = BookList.indexOfBook(this);
        return new StringBuilder(String.valueOf(type)).append("<l>").append(url).append("<l>").append(title).append("<l>")
                .append(position).append("<l>").toString();
    }
    
    @Override
    public final int compareTo(final Object another) {
        return position > ((Book) another).position ? 1 : position < ((Book) another).position ? -1 : 0;
    }
}
