/*
 * Starts the stand-ins this machine uses in place of the school's API server and Amazon S3/SNS,
 * and points the app's Constants at them. Tests and the start command call it; one pair runs per
 * Robolectric sandbox (the app caches its Retrofit and SNS clients), and each later call starts the
 * school's data afresh from the seed.
 */
package stubs;

import com.garvotec.edumobil.types.Constants;

import stubs.aws.AwsStandIn;
import stubs.school.SchoolServer;

public final class StandIns {

    public static AwsStandIn aws;
    public static SchoolServer school;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (school == null) {
            aws = AwsStandIn.start();
            school = SchoolServer.start("stubs/server/stubs/school/seed.json", aws.objectUrl(""), aws::putObject);
        } else {
            school.reset();
        }
        Constants.API_URL = school.apiUrl();
        Constants.API_URL_V2 = school.rootUrl();
    }
}
