/*
 * Sends a JSON body by HTTP POST and returns the status and response text in a ResponseData.
 * openPostJsonHttpUrlConnection opens and configures the connection, using TLSSocketFactory when
 * isHttps matches, then hands it to parseResponseData, which adds caller headers, writes the body,
 * reads the reply and disconnects. TLSSocketFactory wraps a default TLS factory and adds TLSv1.1
 * and TLSv1.2 to each socket it creates. cacheUrl separately replaces a URL's host with its
 * resolved IP and keeps results in the default SPProxy store as a fallback.
 */
package com.gg.sdk.core.network;

import android.text.TextUtils;

import com.gg.sdk.core.utils.SPProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class NetworkUtil {

    public static ResponseData openPostJsonHttpUrlConnection(RequestData requestData) throws Exception {

        // A malformed address throws MalformedURLException straight to the caller, since this
        // method declares throws Exception.
        URL url = new URL(requestData.getUrl());
        HttpURLConnection httpURLConnection = null;
        // Only a prefix match decides the branch: any URL starting with "https" gets the custom
        // TLS socket factory.
        if (isHttps(requestData.getUrl())) {
            httpURLConnection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(new TLSSocketFactory());
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        // A timeout of 0 in RequestData means unset and becomes 15 * 1000 = 15000 ms; the same
        // value is also applied as the read timeout below.
        httpURLConnection
                .setConnectTimeout(requestData.getConnectTimeOut() == 0 ? 15 * 1000 : requestData.getConnectTimeOut());
        httpURLConnection
                .setReadTimeout(requestData.getConnectTimeOut() == 0 ? 15 * 1000 : requestData.getConnectTimeOut());
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        // Asks the server not to keep the socket alive, in step with the disconnect done after
        // every response.
        httpURLConnection.setRequestProperty("Connection", "close");
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoInput(true);
        // Output must be enabled before parseResponseData calls getOutputStream to write the body.
        httpURLConnection.setDoOutput(true);

        // Setup errors above throw to the caller; failures while sending or reading are caught and
        // returned inside ResponseData instead.
        return parseResponseData(httpURLConnection, requestData);
    }

    //将地址中的域名解析为IP，并缓存解析结果
    private static String cacheUrl(String urlStr) {
        String uri = urlStr.split("//")[1].split("/")[0];
        String url = null;
        try {
            // getByName blocks on a DNS lookup; when it fails, url stays null and the cached value
            // is used instead.
            url = urlStr.replace(uri, InetAddress.getByName(uri).getHostAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        if (url == null) {
            //如果获取失败，就取缓存中的值
            if (SPProxy.getDefaultSP() != null) {
                // The key is the bare host, and the stored value is the whole rewritten URL from
                // the last successful call for that host.
                url = SPProxy.getDefaultSP().getString(uri);
            }
        } else {
            //保存缓存
            if (SPProxy.getDefaultSP() != null) {
                SPProxy.getDefaultSP().put(uri, url);
            }
        }
        // Returns null when resolution fails and SPProxy has no default store.
        return url;
    }

    private static ResponseData parseResponseData(HttpURLConnection httpUrlConnection, RequestData requestData) {
        // readLine strips line breaks, so a multi-line body comes back joined without separators.
        StringBuffer responseData = new StringBuffer();
        ResponseData data = new ResponseData(requestData);

        try {
            // Caller headers are set after the fixed ones, so a same-named header such as
            // Content-Type replaces the default.
            Map<String, String> header = requestData.getHeader();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Headers must be set before getOutputStream starts the request; setting them
            // afterwards throws IllegalStateException.
            OutputStream out = httpUrlConnection.getOutputStream();
            // A null body throws NullPointerException here, which the catch block turns into the
            // error message.
            out.write(requestData.getBody().getBytes("UTF-8"));

            // getResponseCode finishes sending and blocks until the status line arrives or the
            // read timeout expires.
            int responseCode = httpUrlConnection.getResponseCode();

            data.setCode(responseCode);

            InputStream responseStream;
            // For status 400 and above the body is on the error stream; getInputStream would throw
            // for those codes.
            if (responseCode >= 400) {
                responseStream = httpUrlConnection.getErrorStream();
            } else {
                responseStream = httpUrlConnection.getInputStream();
            }
            // No charset is given, so the platform default applies, which on Android is UTF-8.
            InputStreamReader isr = new InputStreamReader(responseStream);
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null) {
                responseData.append(line);
            }

            // Only exactly 200 counts as data; e.g. 201 or 204 puts the body into errorMsg even
            // though the code is below 400.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                data.setData(responseData.toString());
            } else {
                data.setErrorMsg(responseData.toString());
            }

        } catch (Exception e) {
            // Any exception, timeouts included, is reported through errorMsg instead of thrown;
            // the code is set only if getResponseCode returned before the failure.
            e.printStackTrace();
            data.setErrorMsg(e.getMessage());
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return data;
    }

    /**
     * 判断请求地址是不是安全的https地址
     *
     * @param url 连接地址，比如:https://gw.alipayobjects.com/os/antfincdn/iPJLV9wtst/payment-checkout-mobileweb-fe-sdk.js
     * @return 是否是
     */
    public static boolean isHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url is null");
        } else {
            return url.startsWith("https") ? true : false;
        }
    }

    /**
     * Delegates all socket creation to a default-initialized TLS factory and passes each created
     * socket through enableTLSOnSocket.
     */
    public static class TLSSocketFactory extends SSLSocketFactory {

        private SSLSocketFactory delegate;

        public TLSSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source select the platform defaults, so
            // certificate checking comes from the platform.
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        }


        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suites come straight from the delegate; only the enabled protocols are
            // altered by this class.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an existing socket s; autoClose decides whether closing the TLS
            // socket also closes s.
            return enableTLSOnSocket(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return enableTLSOnSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException, UnknownHostException {
            return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLSOnSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
        }


        /**
         * Null and non-SSL sockets pass through unchanged.
         */
        private Socket enableTLSOnSocket(Socket socket) {
            if (socket != null && (socket instanceof SSLSocket)) {
                String[] protocols = ((SSLSocket) socket).getEnabledProtocols();

                List<String> protocolList = new ArrayList<String>();
                if (protocols != null && protocols.length > 0) {
                    protocolList.addAll(Arrays.asList(protocols));
                }
                // Appends after the already enabled protocols, e.g. [TLSv1, TLSv1.2] becomes
                // [TLSv1, TLSv1.2, TLSv1.1, TLSv1.2]; setEnabledProtocols throws
                // IllegalArgumentException for a name the socket does not support.
                Collections.addAll(protocolList, "TLSv1.1", "TLSv1.2");
                ((SSLSocket) socket).setEnabledProtocols(protocolList.toArray(new String[protocolList.size()]));
            }
            return socket;
        }
    }
}
