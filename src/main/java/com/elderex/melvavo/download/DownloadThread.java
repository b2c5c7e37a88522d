/*
 * Downloads one byte range (a Segment) of a LinkItem on its own thread, speaking HTTP/1.0 by hand
 * over a plain or TLS socket. Each pass of the main loop builds a GET request from the current
 * URL, reads and parses the response header, and then either follows a redirect, retries with
 * changed headers, records an error, or streams the body through DownloadTask.writeChunk. The loop
 * runs while the segment state is 1 or 5 and ends when a branch sets another state or breaks out.
 * Only the thread for segment 0 reads the file size and name from the header, and under the
 * default algorithm it may start extra DownloadThreads for the rest of the file. Sibling threads
 * share the same LinkItem, so values written here, such as totalBytes, cookies, message and
 * suggestedName, are seen by all of them.
 */
package com.elderex.melvavo.download;

import android.content.Intent;
import android.util.Base64;

import com.elderex.melvavo.ANote;
import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Back;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.Web;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One instance runs per Segment. The LinkItem and DownloadTask are shared with the threads started
 * for the same download.
 */
public final class DownloadThread extends Thread {
    /**
     * The socket of the current attempt. It is replaced on every retry and cleared by closeSocket.
     */
    private Socket socket;
    private DownloadTask task;
    private Segment segment;

    private LinkItem linkItem;

    public DownloadThread(LinkItem linkItem, DownloadTask task, Segment segment) {
        this.linkItem = linkItem;
        this.task = task;
        this.segment = segment;
    }

    /**
     * Closes and clears the socket and ignores errors from close. It is called before every
     * continue, break or return, so each retry opens a fresh connection.
     */
    private void closeSocket() {
        if (this.socket != null)
            try {
                this.socket.close();
            } catch (Throwable th) {
            }
        this.socket = null;
    }

    @Override
    public final void run() {
        // A thread without a segment has no range to fetch and exits without reporting to the
        // segment list.
        if (this.segment == null) {
            return;
        }
        if (Pref.topWindowSize == 0) {
            Pref.applyThemeColors();
        }
        // The 500 ms default holds unless the preference gives a positive number of seconds; for
        // example, a preference of 10 gives 10000 ms, used both as the connect timeout and as the
        // read timeout.
        int timeoutMs = 500;
        int connectTimeout = Pref.getTimeout() * 1000;
        if (connectTimeout > 0) {
            timeoutMs = connectTimeout;
        }
        // Staggers the first request by segment index, so segment 3 waits 300 ms before it
        // connects.
        AppUtils.sleep((long) (this.segment.index * 100));
        // currentUrl starts at the original url on every run; redirects later overwrite both
        // currentUrl and urlCopy.
        this.linkItem.currentUrl = this.linkItem.url.substring(0);
        String urlCopy = this.linkItem.currentUrl.substring(0);
        // Records whether the original URL was https. This withholds the Authorization header if a
        // redirect moves the download to plain http.
        boolean secureOrigin = urlCopy.toLowerCase().startsWith("https://");
        String agentHeader = "User-Agent: " + HostRegistry.resolveUserAgent(this.linkItem) + "\r\nAccept: */*\r\n";
        // For these hosts the Referer header is switched on before the first request.
        if (this.linkItem.sendReferer == 0 && (this.linkItem.url.contains("mail.ru") || this.linkItem.url.contains("twrp.me"))) {
            this.linkItem.sendReferer = 1;
        }
        // attempts counts every pass of the loop, including redirects and header retries.
        // openRange and tries403 are one-shot flags for retries with an altered Range header. host
        // is kept across passes because a path-only URL does not reset it.
        int attempts = 0;
        int openRange = 0;
        int tries403 = 0;
        String host = "";
        boolean usingHttp = true;
        // States 1 and 5 keep the loop going; every redirect, retry, and the reconnect after a
        // streamed body re-enters through continue.
        while (this.segment.state == 1 || this.segment.state == 5) {
            if (!Back.running) {
                closeSocket();
                return;
            }
            // Without a network, the thread waits one second and does not count an attempt.
            if (!AppUtils.isNetworkAvailable()) {
                AppUtils.sleep(1000L);
                continue;
            }
            attempts++;
            // The check uses equality, so with a limit of 3 only passes 1 and 2 send requests and
            // pass 3 ends the segment with state 4.
            if (attempts == Pref.getRetryLimit()) {
                this.linkItem.message = AppUtils.getStringRes(R.string.down16) + " (" + attempts + ")";
                this.segment.state = 4;
                break;
            }
            // Strips the scheme. A URL without one, such as the result of a relative redirect,
            // keeps usingHttp from the previous pass.
            boolean otherScheme = true;
            String lowerUrl = urlCopy.toLowerCase();
            if (lowerUrl.startsWith("http://")) {
                urlCopy = urlCopy.substring(7);
                usingHttp = true;
                otherScheme = false;
            } else if (lowerUrl.startsWith("https://")) {
                urlCopy = urlCopy.substring(8);
                usingHttp = false;
                otherScheme = false;
            }
            int doubleSlashIdx = urlCopy.indexOf("://");
            if (otherScheme && doubleSlashIdx != -1 && doubleSlashIdx < 9) {
                this.linkItem.message = AppUtils.getStringRes(R.string.s3434) + " (" + urlCopy.substring(0, doubleSlashIdx + 3) + ")";
                this.segment.state = 4;
                break;
            }
            // The path starts at the first "/" or, if there is none, at the first "?". For
            // example, "a.com:8080/f?x" gives host "a.com:8080" and path "/f?x". When the URL
            // starts with "/", host keeps its previous value.
            String requestPath = "/";
            int sepIndex = urlCopy.indexOf("/");
            if (sepIndex == -1) {
                sepIndex = urlCopy.indexOf("?");
            }
            if (sepIndex != -1) {
                requestPath = urlCopy.substring(sepIndex);
                if (sepIndex != 0) {
                    host = urlCopy.substring(0, sepIndex);
                }
            } else {
                host = urlCopy.substring(0);
            }
            if (AppUtils.isYoutubeUrl(host)) {
                this.linkItem.message = AppUtils.getStringRes(R.string.s3450);
                this.segment.state = 4;
                break;
            }
            // An explicit port overrides the scheme default. If the port text does not parse, the
            // default stays, but host is still cut at the colon, so "a.com:x" connects to a.com on
            // 80 or 443.
            int port = usingHttp ? 80 : 443;
            int colonIdx = host.indexOf(":");
            if (colonIdx != -1) {
                try {
                    String portStr = host.substring(colonIdx + 1);
                    if (portStr.length() != 0) {
                        port = Integer.parseInt(portStr);
                    }
                } catch (Throwable th) {
                }
                host = host.substring(0, colonIdx);
            }
            if (urlCopy.contains("streambox.in")) {
                port = 8081;
            }
            // Credentials come from the HostRegistry entry matched by host prefix and are sent as
            // Basic auth. They are left out when the connection is plain http but the original URL
            // was https.
            HostEntry hostEntry = HostRegistry.findByPrefix(host);
            String authHeader = (hostEntry == null || (usingHttp && secureOrigin)) ? "" : "Authorization: Basic " + Base64.encodeToString((hostEntry.username + ":" + hostEntry.password).getBytes(), Base64.NO_WRAP) + "\r\n";
            String httpRequest = "GET " + requestPath + " HTTP/1.0\r\nHost: " + host + "\r\n";
            String referer = this.linkItem.sendReferer == 0 ? "" : "Referer: " + (this.linkItem.pageUrl.length() < 7 ? this.linkItem.url : this.linkItem.pageUrl) + "\r\n";
            String cookieStr = this.linkItem.cookies.length() == 0 ? "" : "Cookie: " + this.linkItem.cookies + "\r\n";
            // The Range start is the segment position, except after a 403 retry at position 0,
            // when it starts at 1. The end is left open when endOffset is -1 or after the
            // openRange retry; for example, position 0 and endOffset 999 give "bytes=0-999".
            String bytesRange = this.linkItem.noRange == 1 ? "" : "Range: bytes=" + ((tries403 == 0 || this.segment.position != 0) ? this.segment.position : 1L) + "-" + ((this.segment.endOffset == -1 || openRange != 0) ? "" : Long.valueOf(this.segment.endOffset)) + "\r\n";
            String httpRequest2 = httpRequest + referer + cookieStr + bytesRange + "Pragma: no-cache\r\nCache-Control: no-cache\r\n" + agentHeader + authHeader + "\r\n";
            // The buffer size scales with the speed slider and shrinks with more segments, with a
            // floor of 9216. Slider 400 with 4 segments gives 12800; slider 100 with 4 segments
            // gives 3200, which is raised to 9216.
            int speedLimit = HostRegistry.resolveSpeedLimit(this.linkItem);
            int numSeg = HostRegistry.resolveSegments(this.linkItem);
            this.segment.bufferSize = (speedLimit * 128) / numSeg;
            if (this.segment.bufferSize < 9216) {
                this.segment.bufferSize = 9216;
            }
            byte[] chunkBuf;
            byte[] tempBuf;
            try {
                // tempBuf collects the raw bytes read while the header is searched. chunkBuf
                // receives the body bytes that are handed to writeChunk. If either allocation
                // fails, the segment ends.
                chunkBuf = new byte[this.segment.bufferSize];
                tempBuf = new byte[this.segment.bufferSize];
            } catch (Throwable th2) {
                this.linkItem.message = AppUtils.getStringRes(R.string.down17);
                this.segment.state = 4;
                break;
            }
            // The slider value 961 turns throttling off. Otherwise the delay per read in ms is
            // numSeg × bufferSize × 1000 divided by the slider's bytes per second, so the combined
            // rate of all segments stays near the limit.
            this.segment.readDelay = speedLimit == 961 ? 0 : (numSeg * (this.segment.bufferSize * 1000)) / AppUtils.sliderToBytes(speedLimit);
            try {
                if (usingHttp) {
                    this.socket = new Socket();
                } else {
                    this.socket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket();
                    // the handshake checks that the certificate names the host connected to
                    SSLParameters sslParams = ((SSLSocket) this.socket).getSSLParameters();
                    sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                    ((SSLSocket) this.socket).setSSLParameters(sslParams);
                }
                this.socket.setSoTimeout(timeoutMs);
                // If connecting fails, an unknown host ends the segment. A timeout retries after
                // 100 ms, another I/O error retries after timeoutMs, and any other failure raises
                // the timeout to 16000 ms and retries at once.
                this.socket.connect(new InetSocketAddress(host, port), timeoutMs);
            } catch (UnknownHostException e3) {
                this.linkItem.message = AppUtils.getStringRes(R.string.down2);
                this.segment.state = 4;
                closeSocket();
                break;
            } catch (SocketTimeoutException socketTimeoutException) {
                closeSocket();
                AppUtils.sleep(100L);
                continue;
            } catch (IOException iOException) {
                closeSocket();
                AppUtils.sleep((long) timeoutMs);
                continue;
            } catch (Throwable th14) {
                closeSocket();
                timeoutMs = 16000;
                continue;
            }
            // A stop request or state 0 returns here. Like every return in run, this skips the
            // final onTaskChanged call.
            if (!Back.running || this.segment.state == 0) {
                closeSocket();
                return;
            }
            InputStream inputStream;
            int dataLen;
            // When no header is found, the data already read is treated as body
            headerBlock:
            {
                // topParsed turns each byte into a char directly for header parsing, while
                // fullResponse decodes the same bytes as UTF-8 for the filename search.
                String topParsed;
                String fullResponse;
                try {
                    inputStream = this.socket.getInputStream();
                    // The request goes out as platform-default-charset bytes before any response
                    // is read.
                    this.socket.getOutputStream().write(httpRequest2.getBytes());
                    if (!Back.running || this.segment.state == 0) {
                        closeSocket();
                        return;
                    }
                    AppUtils.sleep(100L);
                    // The header is read in blocks of up to 768 bytes, which are appended to
                    // tempBuf.
                    byte[] responseBlock = new byte[768];
                    topParsed = "";
                    fullResponse = "";
                    dataLen = 0;
                    boolean headerSaved = false;
                    boolean headerDone;
                    // Read until the end of the response headers
                    while (true) {
                        // If another thread changes the state during header reading, the loop
                        // stops without a header.
                        if (this.segment.state != 1 && this.segment.state != 5) {
                            headerDone = false;
                            break;
                        }
                        int readBytes = inputStream.read(responseBlock);
                        if (!Back.running || this.segment.state == 0) {
                            closeSocket();
                            return;
                        }
                        // At end of stream, an empty response gives no header. Data that does not
                        // start with "HTTP/" is kept as body. A header cut off by end of stream
                        // gets a blank line appended, so the search below still finds its end.
                        if (readBytes == -1) {
                            if (dataLen == 0) {
                                headerDone = false;
                                break;
                            }
                            if (!topParsed.startsWith("HTTP/")) {
                                System.arraycopy(tempBuf, 0, chunkBuf, 0, dataLen);
                                headerDone = false;
                                break;
                            }
                            topParsed = topParsed + "\r\n\r\n";
                            fullResponse = fullResponse + "\r\n\r\n";
                            readBytes = 0;
                        }
                        if (readBytes != 0) {
                            System.arraycopy(responseBlock, 0, tempBuf, dataLen, readBytes);
                            dataLen += readBytes;
                            // Stops before the next 768-byte block could overflow tempBuf. With
                            // bufferSize 9216, a dataLen of 8500 gives 9268 > 9216, and all bytes
                            // read so far are then treated as body.
                            headerSaved = dataLen + responseBlock.length > tempBuf.length;
                            byte[] blockCopy = new byte[readBytes];
                            System.arraycopy(responseBlock, 0, blockCopy, 0, readBytes);
                            fullResponse = fullResponse + new String(blockCopy, "UTF-8");
                            StringBuilder builder = new StringBuilder();
                            int idx = 0;
                            while (idx < readBytes) {
                                builder.append((char) responseBlock[idx]);
                                idx++;
                            }
                            topParsed = topParsed + builder.toString();
                        }
                        String crlfStr = "\r\n";
                        // Looks for CRLF CRLF first and falls back to a bare LF LF only for
                        // responses starting with "HTTP/".
                        int headerEnd = topParsed.indexOf("\r\n" + "\r\n");
                        if (headerEnd == -1 && topParsed.startsWith("HTTP/")) {
                            crlfStr = "\n";
                            headerEnd = topParsed.indexOf("\n" + "\n");
                        }
                        // Bytes after the blank line belong to the body and move to the start of
                        // chunkBuf. For example, with headerEnd 200 and CRLF, headerLen is 204, so
                        // a 768-byte read leaves 564 body bytes.
                        if (headerEnd > 0) {
                            String doubleCrlf = crlfStr + crlfStr;
                            int headerLen = headerEnd + doubleCrlf.length();
                            dataLen -= headerLen;
                            System.arraycopy(tempBuf, headerLen, chunkBuf, 0, dataLen);
                            fullResponse = fullResponse.substring(0, doubleCrlf.length() + fullResponse.indexOf(doubleCrlf));
                            // Header line breaks become spaces, so each header is found as a token
                            // followed by its value token.
                            topParsed = topParsed.substring(0, headerEnd).replaceAll("\r\n", " ").replaceAll("\n", " ");
                            headerDone = true;
                            break;
                        }
                        if (headerSaved) {
                            System.arraycopy(tempBuf, 0, chunkBuf, 0, dataLen);
                            headerDone = false;
                            break;
                        }
                    }
                    // Without a header, status handling is skipped. If the state is still 1, the
                    // bytes in chunkBuf are streamed as body.
                    if (!headerDone) {
                        break headerBlock;
                    }
                } catch (SocketTimeoutException e) {
                    // A failure while sending or reading the header retries the whole request:
                    // timeouts and other errors after 100 ms, other I/O errors after timeoutMs.
                    closeSocket();
                    AppUtils.sleep(100L);
                    continue;
                } catch (IOException e2) {
                    closeSocket();
                    AppUtils.sleep((long) timeoutMs);
                    continue;
                } catch (Throwable th13) {
                    closeSocket();
                    AppUtils.sleep(100L);
                    continue;
                }
                // toksUpper keeps the original case and toksLower holds the same tokens lowercased
                // at the same indexes. Lookups search toksLower and read the value from toksUpper
                // at index + 1.
                List<String> toksUpper = new ArrayList<>();
                ArrayList<String> toksLower = new ArrayList<>();
                for (String tok : Arrays.asList(topParsed.split(" "))) {
                    if (tok.length() != 0 && tok.compareTo(" ") != 0) {
                        toksUpper.add(tok);
                        toksLower.add(tok.toLowerCase());
                    }
                }
                boolean rangeFull416 = false;
                String httpStatus;
                String httpType;
                try {
                    // Takes the status from the second token, so "HTTP/1.1 206 Partial" gives
                    // "206" and class "2". A response with fewer tokens ends the segment.
                    httpStatus = toksUpper.get(1).substring(0, 3);
                    httpType = httpStatus.substring(0, 1);
                } catch (Throwable th3) {
                    this.linkItem.message = AppUtils.getStringRes(R.string.down5);
                    this.segment.state = 4;
                    closeSocket();
                    break;
                }
                // Only the first token after the first Set-Cookie is kept, and it replaces the
                // stored cookies. "Set-Cookie: sid=a; path=/" stores "sid=a;".
                int cookieIdx = toksLower.indexOf("set-cookie:");
                if (cookieIdx != -1 && cookieIdx != toksUpper.size() - 1) {
                    this.linkItem.cookies = toksUpper.get(cookieIdx + 1);
                }
                // In state 5 with an HTML reply, a non-301 redirect is first retried with a
                // Referer. A non-redirect page with no filename marker opens the Web activity for
                // the URL, unless the item failed or its state is not 1, and cancels the download.
                if (Pref.browserAuto && this.segment.state == 5 && topParsed.contains("text/html") && !AppUtils.isVkUrl(host) && !AppUtils.isLargeContentRange(toksLower)) {
                    if (this.linkItem.sendReferer == 0 && httpType.compareTo("3") == 0 && httpStatus.compareTo("301") != 0) {
                        this.linkItem.sendReferer = 1;
                        closeSocket();
                        continue;
                    }
                    if (httpType.compareTo("3") != 0 && !topParsed.contains("filename=") && !topParsed.contains("filename*") && !topParsed.contains("filename =") && !topParsed.contains("filename: ") && !topParsed.contains(" name=")) {
                        if (!this.linkItem.failed && this.linkItem.state == 1) {
                            AppUtils.startIntentAsync(new Intent(AppUtils.context, Web.class).putExtra("android.intent.extra.TEXT", this.linkItem.url).putExtra("ModeE", 1));
                        }
                        this.linkItem.cancelled = true;
                        this.linkItem.message = AppUtils.getStringRes(R.string.s2433);
                        this.segment.state = 4;
                        closeSocket();
                        break;
                    }
                }
                if (httpType.compareTo("3") == 0) {
                    int locIdx = toksLower.indexOf("location:");
                    // 305 ends the segment. Other redirects with a Location are followed, and a
                    // redirect without one falls through to the range checks below.
                    if (httpStatus.compareTo("305") == 0) {
                        this.linkItem.message = AppUtils.getStringRes(R.string.down3) + " (" + AppUtils.getStringRes(R.string.s226305) + ")";
                        this.segment.state = 4;
                        closeSocket();
                        break;
                    }
                    if (locIdx != -1 && locIdx != toksUpper.size() - 1) {
                        String newLoc = toksUpper.get(locIdx + 1).trim();
                        // A Location that is not a web URL and has no early "://" is resolved
                        // against the current URL. "/x/y" on host a.com gives "a.com/x/y", with
                        // ":port" added if the URL had an explicit port. "y.bin" with urlCopy
                        // "a.com/d/f" gives "a.com/d/y.bin".
                        if (!AppUtils.isWebUrl(newLoc)) {
                            int colonslash = newLoc.indexOf("://");
                            if (colonslash == -1 || colonslash >= 9) {
                                int slashIdx = newLoc.indexOf("/");
                                if (slashIdx != -1) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(host);
                                    sb.append(colonIdx == -1 ? "" : ":" + port);
                                    sb.append(slashIdx == 0 ? "" : "/");
                                    sb.append(newLoc);
                                    newLoc = sb.toString();
                                } else {
                                    int lastSlash = urlCopy.lastIndexOf("/");
                                    if (lastSlash == -1) {
                                        lastSlash = urlCopy.length();
                                    }
                                    newLoc = urlCopy.substring(0, lastSlash) + "/" + newLoc;
                                }
                            }
                        }
                        this.linkItem.currentUrl = newLoc.substring(0);
                        closeSocket();
                        urlCopy = newLoc;
                        continue;
                    }
                } else if (httpType.compareTo("4") == 0) {
                    this.linkItem.message = AppUtils.getStringRes(R.string.down4) + " (";
                    if (httpStatus.compareTo("400") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226400);
                    } else if (httpStatus.compareTo("401") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226401);
                    } else if (httpStatus.compareTo("403") == 0) {
                        // The first 403 is retried once with tries403 set, which changes the Range
                        // start from 0 to 1. A second 403 is reported.
                        if (tries403 == 0) {
                            closeSocket();
                            tries403 = 1;
                            continue;
                        }
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226403);
                    } else if (httpStatus.compareTo("404") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226404);
                    } else if (httpStatus.compareTo("410") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226410);
                    } else {
                        this.linkItem.message += "HTTP " + httpStatus;
                    }
                    this.linkItem.message += ")";
                    if (AppUtils.isVkUrl(host)) {
                        this.linkItem.message = AppUtils.getStringRes(R.string.s2262);
                        ANote.showNote(this.task.alertTwo);
                    }
                    closeSocket();
                    // Every 4xx except 416 ends the segment. For 416, rangeFull416 is set and the
                    // response is checked against the known sizes below.
                    if (httpStatus.compareTo("416") != 0) {
                        this.segment.state = 4;
                        break;
                    }
                    rangeFull416 = true;
                } else if (httpType.compareTo("5") == 0) {
                    this.linkItem.message = AppUtils.getStringRes(R.string.down5) + " (";
                    if (httpStatus.compareTo("500") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226500);
                    } else if (httpStatus.compareTo("502") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226502);
                    } else if (httpStatus.compareTo("503") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226503);
                    } else if (httpStatus.compareTo("504") == 0) {
                        this.linkItem.message += AppUtils.getStringRes(R.string.s226504);
                    } else {
                        this.linkItem.message += "HTTP " + httpStatus;
                    }
                    this.linkItem.message += ")";
                    this.segment.state = 4;
                    closeSocket();
                    break;
                }
                // Only segment 0 learns the size and name from the header. Other segments only
                // check whether the server honoured their range.
                int contIdx1 = toksLower.indexOf("content-range:");
                if (this.segment.index == 0) {
                    long realEnd = this.linkItem.totalBytes;
                    if (contIdx1 != -1 && contIdx1 != toksUpper.size() - 1) {
                        try {
                            String[] crParts = toksUpper.get((toksLower.get(contIdx1 + 1).compareTo("bytes") != 0 ? 1 : 2) + contIdx1).replace(";", "").split("/");
                            if (crParts.length <= 1) {
                                contIdx1 = -1;
                            } else if (!crParts[1].startsWith("*")) {
                                this.linkItem.totalBytes = Long.parseLong(crParts[1].replace("{", "").replace("}", "").replace("&quot;", ""));
                            } else {
                                String[] starParts = crParts[0].split("-");
                                if (starParts.length > 1) {
                                    this.linkItem.totalBytes = Long.parseLong(starParts[1]) + 1L;
                                } else {
                                    contIdx1 = -1;
                                }
                            }
                        } catch (Throwable th5) {
                            contIdx1 = -1;
                        }
                    }
                    // After a 416, a matching existing size means the file is already complete. A
                    // larger existing size with HTML is an error, and the old total is restored.
                    // Otherwise the request is retried once without Range.
                    if (rangeFull416) {
                        if (this.linkItem.existingBytes == this.linkItem.totalBytes) {
                            this.linkItem.message = AppUtils.getStringRes(R.string.new04);
                            this.segment.state = 2;
                        } else if (this.linkItem.totalBytes > 0L && this.linkItem.existingBytes > this.linkItem.totalBytes && topParsed.contains("text/html")) {
                            this.linkItem.message = AppUtils.getStringRes(R.string.s4152);
                            this.segment.state = 4;
                            this.linkItem.totalBytes = realEnd;
                        } else {
                            if (this.linkItem.noRange == 0) {
                                this.linkItem.noRange = 1;
                                closeSocket();
                                continue;
                            }
                            this.segment.state = 4;
                        }
                        closeSocket();
                        break;
                    }
                    // Without a usable Content-Range, an HTML reply in state 1 is an error.
                    if (contIdx1 == -1) {
                        if (this.segment.state == 1 && topParsed.contains("text/html")) {
                            this.linkItem.message = AppUtils.getStringRes(R.string.s4152);
                            this.segment.state = 4;
                            closeSocket();
                            break;
                        }
                        // A status other than 206 means the range was ignored. The download
                        // restarts from byte 0, noResume is set, and the user is told only the
                        // first time under the default algorithm.
                        if (httpStatus.compareTo("206") != 0) {
                            this.segment.position = 0L;
                            this.linkItem.existingBytes = 0L;
                            if (this.linkItem.noResume == 0 && Pref.getDownloadAlgorithm() == 0) {
                                this.linkItem.noResume = 1;
                                if (!this.linkItem.failed) {
                                    AppUtils.showMessage(AppUtils.getStringRes(R.string.down20) + " " + this.linkItem.fileName);
                                }
                            }
                        }
                        // Here the total comes only from Content-Length and stays 0 if that header
                        // is missing or its value does not parse.
                        this.linkItem.totalBytes = 0L;
                        int clen = toksLower.indexOf("content-length:");
                        if (clen != -1 && clen != toksUpper.size() - 1) {
                            try {
                                if (!toksLower.get(clen + 1).contains("array")) {
                                    this.linkItem.totalBytes = Long.parseLong(toksUpper.get(clen + 1).replace(";", "").replace("&quot;", ""));
                                }
                            } catch (Throwable th6) {
                            }
                        }
                    }
                    try {
                        String upperResponse = AppUtils.decodeUrlText(fullResponse);
                        String lowerUpper = upperResponse.toLowerCase();
                        final String KEY_FILENAME = "filename=";
                        final String KEY_FILENAME_STAR = "filename*";
                        final String KEY_FILENAME_SP = "filename =";
                        final String KEY_FILENAME_COLON = "filename: ";
                        final String KEY_NAME = " name=";
                        int keyLen = 9;
                        // The markers are tried in order, and keyLen is the length of each marker
                        // to skip. For the extended form, the name starts one character after the
                        // first quote. For 'filename="a.zip"' the raw value is '"a.zip"'.
                        int fnCut = lowerUpper.indexOf(KEY_FILENAME);
                        if (fnCut == -1) {
                            int fnCut2 = lowerUpper.indexOf(KEY_FILENAME_STAR);
                            if (fnCut2 != -1) {
                                // Extended form: the name follows the quote of the charset prefix
                                fnCut = lowerUpper.indexOf("'", fnCut2);
                                if (fnCut != -1) {
                                    keyLen = 1;
                                } else {
                                    fnCut = fnCut2;
                                }
                            } else {
                                fnCut = fnCut2;
                            }
                        }
                        if (fnCut == -1) {
                            fnCut = lowerUpper.indexOf(KEY_FILENAME_SP);
                            keyLen = 10;
                        }
                        if (fnCut == -1) {
                            fnCut = lowerUpper.indexOf(KEY_FILENAME_COLON);
                            keyLen = 10;
                        }
                        if (fnCut == -1) {
                            fnCut = lowerUpper.indexOf(KEY_NAME);
                            keyLen = 6;
                        }
                        if (fnCut != -1) {
                            // The name value runs to the end of its header line, or to the end of
                            // the header if it is the last line.
                            int lineEnd = lowerUpper.indexOf("\r", fnCut);
                            if (lineEnd == -1) {
                                lineEnd = lowerUpper.indexOf("\n", fnCut);
                            }
                            if (lineEnd == -1) {
                                lineEnd = lowerUpper.length();
                            }
                            this.linkItem.suggestedName = upperResponse.substring(keyLen + fnCut, lineEnd).trim();
                            if (this.linkItem.suggestedName.length() != 0) {
                                int fnCut3 = this.linkItem.suggestedName.indexOf(";");
                                // Cuts at ";" or "?" only at index 3 or later, so very short names
                                // are not cut to nothing.
                                if (fnCut3 > 2) {
                                    this.linkItem.suggestedName = this.linkItem.suggestedName.substring(0, fnCut3);
                                }
                                int fnCut4 = this.linkItem.suggestedName.indexOf("?");
                                if (fnCut4 > 2) {
                                    this.linkItem.suggestedName = this.linkItem.suggestedName.substring(0, fnCut4);
                                }
                                this.linkItem.suggestedName = AppUtils.sanitizeFileName(this.linkItem.suggestedName);
                            }
                        }
                        // Fallback: the last path segment of a redirected URL, used only if that
                        // URL is longer than 32 characters and is not the end of the original url.
                        if (this.linkItem.suggestedName.length() == 0 && this.linkItem.currentUrl.length() > 32 && !this.linkItem.url.endsWith(this.linkItem.currentUrl)) {
                            String lastSegment = AppUtils.extractFileName(this.linkItem.currentUrl);
                            if (AppUtils.hasNameSeparator(lastSegment)) {
                                this.linkItem.suggestedName = lastSegment;
                            }
                        }
                        // Fallback: a query parameter from fileParamNames whose value, up to the
                        // next "&", is longer than 2 characters and passes hasNameSeparator.
                        if (this.linkItem.suggestedName.length() == 0 && this.linkItem.currentUrl.length() > 32) {
                            String decodedUrl = AppUtils.decodeUrlText(this.linkItem.currentUrl);
                            String lowerDecodedUrl = decodedUrl.toLowerCase();
                            for (String keyCheck : AppUtils.fileParamNames) {
                                int checkResult = lowerDecodedUrl.indexOf(keyCheck);
                                if (checkResult != -1) {
                                    int bySpaces = keyCheck.length();
                                    int endIdx = decodedUrl.indexOf("&", bySpaces + checkResult);
                                    if (endIdx == -1) {
                                        endIdx = decodedUrl.length();
                                    }
                                    if (bySpaces + checkResult < endIdx - 2) {
                                        String checkedNames = decodedUrl.substring(bySpaces + checkResult, endIdx).trim();
                                        if (AppUtils.hasNameSeparator(checkedNames)) {
                                            if (checkedNames.contains("/")) {
                                                checkedNames = AppUtils.extractFileName(checkedNames);
                                            } else {
                                                checkedNames = AppUtils.sanitizeFileName(checkedNames);
                                            }
                                            this.linkItem.suggestedName = checkedNames;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Fallback: if the file name has no extension, one is taken from the
                        // Content-Type through the mimeExts table.
                        if (AppUtils.getExtensionLength(this.linkItem.fileName) == 0 && this.linkItem.suggestedName.length() == 0) {
                            int ctcIdx = toksLower.indexOf("content-type:");
                            if (ctcIdx != -1 && ctcIdx != toksUpper.size() - 1) {
                                try {
                                    String mimeType = toksLower.get(ctcIdx + 1).split(";")[0];
                                    String mimeExt = Pref.mimeExts.get(mimeType);
                                    if (mimeExt != null) {
                                        this.linkItem.suggestedName = this.linkItem.fileName + "." + mimeExt;
                                    }
                                } catch (Throwable th8) {
                                }
                            }
                        }
                        // The suggested name replaces fileName only with editFlag set and only if
                        // it adds an extension the current name lacks.
                        if (Pref.editFlag && AppUtils.getExtensionLength(this.linkItem.fileName) == 0 && this.linkItem.suggestedName.length() != 0 && AppUtils.getExtensionLength(this.linkItem.suggestedName) != 0) {
                            this.linkItem.fileName = this.linkItem.suggestedName;
                        }
                    } catch (Throwable th9) {
                        // Any failure while extracting the name drops the suggestion rather than
                        // the download.
                        this.linkItem.suggestedName = "";
                    }
                } else if (contIdx1 == -1 && Pref.getDownloadAlgorithm() == 1 && this.segment.startOffset != 0L && this.segment.state == 1 && httpStatus.compareTo("206") != 0) {
                    if (openRange == 0 && !rangeFull416) {
                        closeSocket();
                        openRange = 1;
                        continue;
                    }
                    this.segment.state = 4;
                } else if ((contIdx1 == -1 || rangeFull416) && this.segment.state == 1) {
                    if (Pref.getDownloadAlgorithm() == 0 && this.segment.startOffset == this.segment.position) {
                        this.segment.state = 4;
                        this.linkItem.segments.removeSegment(this.segment);
                    } else if (topParsed.contains("text/html")) {
                        this.linkItem.message = AppUtils.getStringRes(R.string.s4152);
                        this.segment.state = 4;
                    }
                }
            }
            // A total of 2^31 bytes or more shows alertOne.
            if (this.linkItem.totalBytes >= 2147483648L) {
                ANote.showNote(this.task.alertOne);
            }
            if (this.segment.state == 1) {
                if (this.linkItem.noResume == 1 && Pref.getDownloadAlgorithm() == 0) {
                    ANote.showNote(this.task.alertThree);
                }
                // The file is split only on a fresh download with a known size and working ranges.
                // Under algorithm 1, startSplit on the segment list does the split.
                if (this.linkItem.totalBytes != 0L && this.linkItem.existingBytes == 0L && this.linkItem.noResume == 0 && this.linkItem.noRange == 0) {
                    if (Pref.getDownloadAlgorithm() == 1) {
                        try {
                            this.linkItem.segments.startSplit(this.task);
                        } catch (Throwable th10) {
                        }
                    } else if (HostRegistry.resolveSegments(this.linkItem) > 1 && this.segment.index == 0 && this.linkItem.segments.taskCount() == 1) {
                        // Split the rest of the file among additional threads
                        long slotSize = this.linkItem.totalBytes / HostRegistry.resolveSegments(this.linkItem);
                        // Each part gets an equal share, raised to at least the minimum part size.
                        // For example, 10,000,000 bytes over 4 segments gives parts starting at
                        // 2.5M, 5M and 7.5M.
                        if (slotSize < Pref.getMinPartSize() * 1024) {
                            slotSize = Pref.getMinPartSize() * 1024;
                        }
                        long slotCount = HostRegistry.resolveSegments(this.linkItem);
                        // The part count is reduced when the minimum size makes parts overrun the
                        // file. 3,000,000 bytes, 4 segments and a 1024 KB minimum give
                        // 1,048,576-byte slots and 3 parts.
                        if (slotCount * slotSize > this.linkItem.totalBytes) {
                            slotCount = (this.linkItem.totalBytes / slotSize) + 1L;
                        }
                        for (int slotIdx = 1; slotIdx < slotCount; slotIdx++) {
                            try {
                                Segment newSegment = new Segment();
                                newSegment.state = 1;
                                newSegment.index = slotIdx;
                                newSegment.startOffset = slotIdx * slotSize;
                                newSegment.position = newSegment.startOffset;
                                newSegment.endOffset = -1L;
                                this.linkItem.segments.appendSegment(newSegment);
                                new DownloadThread(this.linkItem, this.task, newSegment).start();
                            } catch (Throwable th11) {
                                // If creating or starting a part fails, this segment's state
                                // becomes 3.
                                this.segment.state = 3;
                            }
                        }
                    }
                }
                // An open-ended segment ends at the last byte of the file. With an unknown total
                // of 0 it stays -1, and end of stream then marks the segment done.
                if (this.segment.endOffset == -1L) {
                    this.segment.endOffset = this.linkItem.totalBytes - 1L;
                }
                this.segment.startedAt = System.currentTimeMillis();
                try {
                    // The first writeChunk writes the body bytes that arrived with the header,
                    // which may be 0. Later rounds sleep readDelay and read again, reallocating
                    // when bufferSize has changed.
                    while (this.task.writeChunk(this.segment, chunkBuf, dataLen) && this.segment.state == 1) {
                        AppUtils.sleep((long) this.segment.readDelay);
                        if (chunkBuf.length != this.segment.bufferSize) {
                            chunkBuf = new byte[this.segment.bufferSize];
                        }
                        dataLen = inputStream.read(chunkBuf);
                        if (!Back.running) {
                            closeSocket();
                            return;
                        }
                        // With a known end, end of stream only breaks. The state stays 1, so the
                        // outer loop sends a new request from the segment's current position.
                        if (dataLen == -1) {
                            if (this.segment.endOffset == -1L) {
                                this.linkItem.message = AppUtils.getStringRes(R.string.down6);
                                this.segment.state = 2;
                            }
                            break;
                        }
                    }
                } catch (Throwable th12) {
                }
                // A failure while streaming also reaches this point, so the outer loop reconnects
                // if the state is still 1.
                closeSocket();
                continue;
            }
            // A state-5 pass that did not move to state 1 ends as state 0.
            if (this.segment.state == 5) {
                this.segment.state = 0;
            }
            closeSocket();
            break;
        }
        // Reports the final segment state to the segment list. Returns earlier in run do not get
        // here.
        this.linkItem.segments.onTaskChanged(this.task, this.segment);
        // Under the default algorithm, a failed extra segment shows alertThree.
        if (this.segment.index > 0 && this.segment.state == 4 && Pref.getDownloadAlgorithm() == 0) {
            ANote.showNote(this.task.alertThree);
        }
    }
}
