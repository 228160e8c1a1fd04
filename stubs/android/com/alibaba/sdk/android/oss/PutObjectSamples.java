// Stand-in for the PutObjectSamples helper that came with the OSS SDK samples (not in the served
// SDK). It uploads one local file with the served OSS SDK to the upload service of the server
// stand-in: endpoint ConstsObject.server, bucket "jingxiang", path-style.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obleto.jingxiang.value.ConstsObject;

public class PutObjectSamples {

    private static final String BUCKET = "jingxiang";
    /** The stand-in server checks no signature; the SDK only needs some secret to sign with. */
    private static final String SECRET = "local";

    private final OSS oss;
    private final String objectKey;
    private final String uploadFilePath;

    public PutObjectSamples(Context context, String accessId, String objectKey, String uploadFilePath) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(false);
        this.oss = new OSSClient(context.getApplicationContext(), ConstsObject.server,
                new OSSPlainTextAKSKCredentialProvider(accessId, SECRET), conf);
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** Both callbacks are called on an SDK worker thread. */
    public void asyncPutObjectFromLocalFile(OSSProgressCallback<PutObjectRequest> progressCallback,
                                            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, uploadFilePath);
        put.setProgressCallback(progressCallback);
        oss.asyncPutObject(put, completedCallback);
    }
}
