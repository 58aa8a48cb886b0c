/* Stand-in for the LMS SDK's native encryption library (liblmsencrypt.so), which LMS's class init loads.
   The encryption itself is the project's own Java (com.dorritro.lms.sdk.encryption); this library is empty. */
int lmsencrypt_loaded(void) { return 1; }
