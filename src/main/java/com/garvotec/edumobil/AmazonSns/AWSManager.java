/*
 * Lazily builds one SNS client from the two static key fields and pins it to the US West 2 region;
 * later calls return that cached client, so the key fields are read only on first use.
 */
package com.garvotec.edumobil.AmazonSns;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;

public class AWSManager {

    public static String _ACCESS_KEY_ID = "YOUR_AWS_ACCESS_KEY_ID";
    public static String _SECRET_KEY = "YOUR_AWS_SECRET_KEY";

    private static AmazonSNSClient snsClient = null;

    public static AmazonSNSClient getSNSClient() {
        if (snsClient == null) {
            snsClient = new AmazonSNSClient(new BasicAWSCredentials(_ACCESS_KEY_ID, _SECRET_KEY));
            snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));
        }
        return snsClient;
    }
}
