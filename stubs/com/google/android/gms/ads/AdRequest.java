// Stand-in for the ads SDK's ad request. Test devices matter only to a real ad server, so the
// builder takes them and keeps nothing.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {return this;}

        public AdRequest build()
        {return new AdRequest();}
    }
}
