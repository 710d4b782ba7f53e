package ru.ok.android.sdk;

public final class R {
  private R() {}

  public static final class id {
    public static final int web_view = 0x7f0a0239;

    private id() {}
  }
  public static final class layout {
    public static final int oksdk_webview_activity = 0x7f0d007c;

    private layout() {}
  }
  public static final class string {
    public static final int api_method_cant_be_empty = 0x7f11002b;

    public static final int authorization_canceled = 0x7f11002f;

    public static final int cancel = 0x7f110034;

    public static final int error_connect = 0x7f11006a;

    public static final int error_failed_ssl_handshake = 0x7f11006b;

    public static final int error_host_lookup = 0x7f11006c;

    public static final int error_ssl_date_invalid = 0x7f11006e;

    public static final int error_ssl_expired = 0x7f11006f;

    public static final int error_ssl_id_mismatch = 0x7f110070;

    public static final int error_ssl_not_yet_valid = 0x7f110071;

    public static final int error_ssl_untrusted = 0x7f110072;

    public static final int error_timeout = 0x7f110073;

    public static final int error_unknown = 0x7f110074;

    public static final int invite_canceled = 0x7f110090;

    public static final int no_application_data = 0x7f1100dd;

    public static final int no_ok_application_installed = 0x7f1100de;

    public static final int no_valid_token = 0x7f1100df;

    public static final int posting_canceled = 0x7f1100f7;

    public static final int retry = 0x7f11010a;

    public static final int suggest_canceled = 0x7f110119;

    private string() {}
  }
}
