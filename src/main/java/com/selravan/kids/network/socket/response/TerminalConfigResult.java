/*
 * Holds the configuration of one terminal as a flat set of public fields, mostly int switches and
 * counters, with a few Strings such as terminalname, workmode, language, camera, imei, qrcode and
 * mobile.
 */
package com.selravan.kids.network.socket.response;

public class TerminalConfigResult extends BasicResult {
    public Data result;

    /**
     * Nothing initialises these fields, so any int left unset reads 0 and any String reads null; a
     * 0 cannot be told apart from a value that was never filled in.
     */
    public static class Data {
        public int gsensor;
        public int shake;
        public int heart_rate;

        public int keynum;
        public int reboot;
        public int alarm;

        public int emergencynum;
        public int wifi;
        public int whitenum;

        public String terminalname;
        public int volume;
        public String workmode;
        public String language;

        public int monitornum;
        public int ring_vol;
        public int smsopen;

        public int voice_notice;
        public int check_bill;

        public int antioff;
        public int monitor;
        public int make_call;
        public int end_call;
        public int call_vol;

        public int gps;
        public int interval;
        public String camera;
        public int pedometer;

        public int search_terminal;
        public int q_a;
        public int relatives;

        public int confirmstate;
        public int time_set;
        public int url_download;
        public int wechat;
        public String imei;
        public String qrcode;
        public int schpower;
        public int machinetype;

        public String mobile;
        public int silent;
        public int behavior_mode;
    }
}
