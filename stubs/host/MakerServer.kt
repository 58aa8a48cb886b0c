// Stand-in for the maker's servers: the LMS account server (xUtils through HttpProxy, base UrlConstant.BASE_URL, set
// by LMS SP "KEY_BASE_URL") and the REST API (Retrofit, base SP "base_host": api/v1/..., lenkor-app-user/...,
// lenkor-app-auth/...). OkHttp's MockWebServer on 127.0.0.1 and a free port, everything in memory; signatures (SignTool /
// ParamsUtil), Bearer tokens, accounts, codes, devices, reports, catalogue (catalogue.json), messages and packages.
package stubs.host

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dorritro.btmobile.lib.app.BaseApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class MakerServer(private val dataFile: File = File(System.getProperty("stubs.host.dir", "stubs/host"), "catalogue.json")) {
    class Req(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: JSONObject, val files: Map<String, ByteArray>)
    class Account(val id: Int, val email: String, var password: String) {
        val profile = JSONObject(); val third = JSONObject(); val messages = CopyOnWriteArrayList<JSONObject>()
    }
    class Token(val email: String, val refresh: String, val expires: Long)
    class Firmware(val id: Int, val softCode: String, val version: String, val description: String, val sn: String = "")

    private var server: MockWebServer? = null
    /** Ends in "/m/" so the app's "<base_host>/lenkor-app-user/" URLs do not start with "//". */
    val baseUrl get() = "http://127.0.0.1:${server!!.port}/m/"
    val requests = CopyOnWriteArrayList<Req>()
    val accounts = ConcurrentHashMap<String, Account>()
    val codes = ConcurrentHashMap<String, String>()          // "email|type" -> code
    val lastCodes = ConcurrentHashMap<String, String>()      // email -> last code sent
    val tokens = ConcurrentHashMap<String, Token>()
    val devices = ConcurrentHashMap<String, String>()        // sn -> owner e-mail
    val transfers = CopyOnWriteArrayList<JSONObject>()
    val reports = CopyOnWriteArrayList<JSONObject>()
    val mails = CopyOnWriteArrayList<JSONObject>()
    val feedback = CopyOnWriteArrayList<JSONObject>()
    val logUploads = CopyOnWriteArrayList<JSONObject>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    val appPackages = CopyOnWriteArrayList<JSONObject>()     // AppInfoBean JSON, with "softCode"
    /** Bytes a second that file downloads go at, as over a slow link (0: no limit). */
    var filesPerSecond = 0L
    val firmware = CopyOnWriteArrayList(listOf(Firmware(101, "BTCORE", "2.41", "Faster cranking test.")))
    private val captchas = ConcurrentHashMap<String, String>()
    /** appkey -> secret: the REST key of SignTool and LMS Config's, when the app has one. */
    val keys = ConcurrentHashMap(mapOf("YOUR_APP_KEY" to "YOUR_APP_SECRET"))
    var tokenSeconds = 43200L
    private val ids = AtomicInteger(1000)
    private val data: JSONObject by lazy { JSON.parseObject(dataFile.readText()) }

    fun start(): MakerServer {
        try {
            val c = Class.forName("com.dorritro.lms.sdk.Config")
            keys[c.getField("APP_KEY").get(null).toString()] = c.getField("APP_SECRET").get(null).toString()
        } catch (e: Throwable) {}
        // MockWebServer writes header names as file servers do ("Content-Length"); the JDK's HttpServer lowers them
        // ("Content-length"), which Aria's length lookup on the host's HttpURLConnection misses
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = handle(request) }
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        log("listening at $baseUrl")
        return this
    }

    fun stop() { server?.shutdown(); server = null }

    fun lastCode(email: String) = lastCodes[email]
    /** Offers an app package to the update check; its zip (holding the APK) downloads from the stand-in. */
    fun addAppPackage(softCode: String = BaseApplication.SOFTWARE_CODE, versionCode: Int, versionNo: String, forced: Boolean = false, notes: String = "") = j(
        "softCode" to softCode, "versionCode" to versionCode, "versionNo" to versionNo, "forcedUpgradeFlag" to if (forced) "1" else "0",
        "downloadPageUrl" to "${baseUrl}files/app/$versionCode.html", "downloadPackageUrl" to "${baseUrl}files/app/$versionCode.zip",
        "softConfigOtherTypeVOList" to listOf(j("descType" to 3, "textDescription" to notes))).also { appPackages += it }
    fun received(path: String) = requests.filter { it.path.endsWith(path) }
    fun addMessage(email: String, title: String, summary: String) = accounts[email]!!.messages.add(
        j("msgLogNum" to "M${ids.incrementAndGet()}", "title" to title, "summary" to summary, "isRead" to 0, "sendGmtTime" to gmt()))

    private fun log(s: String) = println("[maker-server] $s")
    private fun gmt() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = java.util.TimeZone.getTimeZone("GMT") }.format(Date())
    private fun j(vararg p: Pair<String, Any?>) = JSONObject(linkedMapOf(*p))
    private fun ok(d: Any? = null) = j("code" to 2000, "msg" to "success", "success" to true, "data" to d)
    private fun fail(code: Int, msg: String) = j("code" to code, "msg" to msg, "success" to false)
    private fun JSONObject.s(vararg k: String) = k.firstNotNullOfOrNull { getString(it)?.takeIf { v -> v.isNotEmpty() } } ?: ""
    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun md5(s: ByteArray) = MessageDigest.getInstance("MD5").digest(s).joinToString("") { "%02x".format(it) }
    private fun pass(p: String): String { var s = p; while (s.contains('%')) s = dec(s); return s }
    private fun page(all: List<Any>, b: JSONObject): JSONObject {
        val cur = b.getIntValue("current").coerceAtLeast(1); val size = b.getIntValue("size").let { if (it <= 0) 10 else it }
        return j("current" to cur, "size" to size, "total" to all.size, "records" to all.drop((cur - 1) * size).take(size))
    }

    private fun handle(ex: RecordedRequest): MockResponse {
        val raw = ex.body.readByteArray()
        val query = ex.path!!.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('='); if (i < 0) dec(it) to "" else dec(it.substring(0, i)) to dec(it.substring(i + 1))
        }
        val headers = ex.headers.names().associate { it.lowercase() to ex.headers.values(it).joinToString(",") }
        val type = headers["content-type"] ?: ""
        val files = HashMap<String, ByteArray>()
        val body = when {
            type.startsWith("multipart/") -> JSONObject().also { multipart(raw, type.substringAfter("boundary=").substringBefore(';').trim('"'), it, files) }
            raw.isNotEmpty() && String(raw).trimStart().startsWith("{") -> JSON.parseObject(String(raw))
            raw.isNotEmpty() -> JSONObject(String(raw).split('&').filter { '=' in it }.associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=')) })
            else -> JSONObject()
        }
        val path = ex.path!!.substringBefore('?').replace(Regex("/+"), "/").trimStart('/').removePrefix("m/").replace(Regex("^(lenkor|brand)-app-[a-z]+/"), "")
        val req = Req(ex.method!!, path, query, headers, body, files)
        requests += req
        if (path.startsWith("files/")) return download(path, headers["range"])
        val reply: JSONObject = try { route(req) } catch (e: NoSuchElementException) { fail(404, "not found") } catch (e: Exception) { fail(500, "$e") }
        val code = reply["code"].let { if (it == 401 || it == 404 || it == 500) it as Int else 200 }
        return send(code, "application/json;charset=UTF-8", reply.toJSONString().toByteArray())
    }

    private fun send(code: Int, type: String, b: ByteArray) =
        MockResponse().setResponseCode(code).addHeader("Content-Type", type).setBody(Buffer().write(b))

    private fun multipart(raw: ByteArray, boundary: String, fields: JSONObject, files: MutableMap<String, ByteArray>) {
        val text = String(raw, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            val head = part.substringBefore("\r\n\r\n", ""); if (head.isEmpty()) continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if ("filename=" in head) files[name] = content.toByteArray(Charsets.ISO_8859_1)
            else fields[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
    }

    private fun signOk(q: Map<String, String>): Boolean {
        val secret = keys[q["appkey"]] ?: return false
        val content = q.filter { (k, v) -> k != "sign" && k.isNotEmpty() && v.isNotEmpty() }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return md5("$content&appSecret=$secret".toByteArray()).equals(q["sign"], true)
    }

    private fun user(r: Req): Account? {
        val t = tokens[r.headers["authorization"]?.removePrefix("Bearer ")?.trim() ?: return null] ?: return null
        return if (t.expires < System.currentTimeMillis()) null else accounts[t.email]
    }

    private fun code(email: String, code: String, vararg types: String) =
        code.isNotEmpty() && codes.entries.any { (k, v) -> v == code && k.substringBefore('|') == email && (types.isEmpty() || k.substringAfter('|') in types) }
            .also { if (it) codes.entries.removeIf { e -> e.value == code && e.key.startsWith("$email|") } }

    private val open = Regex("auth/login|oauth/token|verificationCode|sendVerificationCode|auth/register|platUser/register|forgetPassword|" +
        "platCountry|platZone|baseinfo/template|softPackage|deviceSoftOut|outCar|bindAndRegister|validateCode/check")

    private fun route(r: Req): JSONObject {
        val p = r.path; val b = r.body
        if ("sign" in r.query && !signOk(r.query) || p.startsWith("api/v1/") && "sign" !in r.query) return fail(4001, "sign check failed")
        if (p.endsWith("oauth/token") || p == "doi/auth/login") return token(r)
        val me = user(r)
        // the signed outProduce calls (reports) carry the app's key and signature, not a user's token
        if (me == null && !open.containsMatchIn(p) && !p.startsWith("api/v1/outProduce/")) return fail(401, "unauthorized")
        val mail = b.s("email", "account")
        return when {
            p.endsWith("erificationCode") -> {
                val c = (1000 + Math.floorMod(UUID.randomUUID().hashCode(), 9000)).toString()
                val t = b.s("type", "codeType"); codes["$mail|$t"] = c; lastCodes[mail] = c
                log("mail to $mail: verification code $c (type $t)"); ok()
            }
            p.endsWith("register") -> when {
                accounts.containsKey(mail) -> fail(60201, "e-mail already registered")
                !code(mail, b.s("validateCode", "code"), "1") -> fail(60202, "wrong verification code")
                b.s("password") != b.s("confirmPassword") -> fail(60203, "passwords differ")
                else -> ok(profile(newAccount(mail, b.s("password"))))
            }
            p.endsWith("forgetPassword") -> {
                val a = accounts[mail]; val pw = b.s("password", "newPassword")
                when {
                    a == null -> fail(60205, "no such account")
                    !code(mail, b.s("validateCode", "code"), "4") -> fail(60202, "wrong verification code")
                    pw != b.s("confirmPassword") -> fail(60203, "passwords differ")
                    else -> { a.password = pass(pw); ok() }
                }
            }
            p.endsWith("updatePassword") -> {
                val pw = b.s("password", "newPassword"); val c = b.s("validateCode", "code")
                when {
                    b.s("oldPwd").isNotEmpty() && pass(b.s("oldPwd")) != me!!.password -> fail(60204, "wrong password")
                    c.isNotEmpty() && !code(me!!.email, c, "2") -> fail(60202, "wrong verification code")
                    pw != b.s("confirmPassword") -> fail(60203, "passwords differ")
                    else -> { me!!.password = pass(pw); ok() }
                }
            }
            p.endsWith("platUser/queryNew") || p.endsWith("api/client/getUserInfo") -> ok(profile(me!!))
            p.endsWith("platUser/updateNew") -> {
                b.forEach { (k, v) -> if (v != null && v.toString().isNotEmpty()) me!!.profile[k] = v }
                b.s("profilePicture").takeIf { it.isNotEmpty() }?.let { me!!.profile["url"] = it }; ok(profile(me!!))
            }
            p.endsWith("platUser/delete") -> if (!code(me!!.email, b.s("validateCode"))) fail(60202, "wrong verification code") else {
                accounts.remove(me.email); tokens.values.removeIf { it.email == me.email }; devices.values.removeIf { it == me.email }; ok()
            }
            p.endsWith("bindAndRegister") -> {
                val a = accounts[mail] ?: newAccount(mail, "")
                a.third[b.s("thirdType")] = b.s("openId"); a.profile["userName"] = b.s("nickname"); a.profile["url"] = b.s("avatarUrl"); ok(profile(a))
            }
            p.endsWith("api/client/bingUser") -> if (b.s("code").isNotEmpty() && !code(mail, b.s("code"))) fail(60202, "wrong verification code")
                else { me!!.third[b.s("bind_type")] = b.s("openId"); ok() }
            p.endsWith("api/client/getUserCar") -> ok(JSONArray())
            p.endsWith("validateCode/get") -> {
                val id = UUID.randomUUID().toString(); val c = (1000 + Math.floorMod(id.hashCode(), 9000)).toString(); captchas[id] = c
                log("graphical code $id: $c"); ok(j("uuid" to id, "code" to c, "img" to java.util.Base64.getEncoder().encodeToString(c.toByteArray())))
            }
            p.endsWith("validateCode/check") -> if (captchas.remove(b.s("uuid")) == b.s("code")) ok() else fail(60206, "wrong graphical code")
            p.contains("userDeviceApi/") -> device(p.substringAfterLast('/'), b, me!!)
            p.endsWith("platCountry/query") -> ok(data.getJSONArray("countries").map { (it as JSONObject).let { c -> j("id" to c["id"], "countryId" to c["id"], "name" to c["name"], "code" to c["code"]) } })
            p.endsWith("platZone/query") -> ok(data.getJSONArray("countries").map { it as JSONObject }.filter { it.s("id") == b.s("countryId") }
                .flatMap { c -> c.getJSONArray("zones").mapIndexed { i, z -> j("id" to "${c["id"]}${i + 1}", "name" to z, "countryId" to c["id"]) } })
            p.endsWith("getAppTplByType") -> {
                val t = b.s("type"); val title = data.getJSONObject("statements").getString(t) ?: return fail(60207, "no statement of type $t")
                val lang = r.headers["language"] ?: "EN"
                ok(j("type" to t, "title" to title, "htmlContent" to "<html><body><h1>$title</h1><p>Language: $lang. Issued by the maker for this app.</p></body></html>"))
            }
            p.endsWith("getAppUpatePack") -> { val want = b.getJSONArray("softCodeList")?.mapNotNull { it?.toString() } ?: emptyList()
                ok(appPackages.filter { want.isEmpty() || it.s("softCode") in want }) }
            p.contains("deviceSoftOut/") -> firmware(p.substringAfterLast('/'), r)
            p.contains("outCarApi/") || p.contains("outCar/") -> catalogue(p.substringAfterLast('/'), r)
            p.contains("testReport/") -> report(p.substringAfterLast('/'), b, me?.email ?: r.query["appkey"].orEmpty())
            p.endsWith("shareBatteryTestEmail") -> { mails += j("from" to me!!.email, "toEmail" to b.s("toEmail"), "emailSubject" to b.s("emailSubject"), "fileUrl" to b.s("fileUrl"))
                log("mail to ${b.s("toEmail")}: ${b.s("emailSubject")} ${b.s("fileUrl")}"); ok() }
            p.endsWith("oss/file/uploadFile") || p.endsWith("logFileUpload/uploading") -> {
                val id = ids.incrementAndGet().toString(); uploads[id] = r.files["file"] ?: return fail(60208, "no file")
                logUploads.takeIf { p.contains("logFile") }?.add(j("id" to id, "user" to me!!.email, "fields" to b))
                ok(j("id" to id, "url" to "${baseUrl}files/upload/$id", "fileSecret" to md5(uploads[id]!!)))
            }
            p.endsWith("feedBack/askQuestion") -> { feedback += j("user" to me!!.email, "fields" to b); ok() }
            p.endsWith("msgLog/list") -> ok(page(me!!.messages.reversed(), b))
            p.endsWith("msgLog/read") -> { val n = b.getJSONArray("msgLogNums")?.map { it.toString() } ?: emptyList()
                me!!.messages.filter { it.s("msgLogNum") in n }.forEach { it["isRead"] = 1 }; ok() }
            else -> throw NoSuchElementException(p)
        }
    }

    private fun newAccount(mail: String, pw: String) = Account(ids.incrementAndGet(), mail, pass(pw)).also {
        it.profile.putAll(mapOf("userName" to mail.substringBefore('@'), "url" to ""))
        accounts[mail] = it; addMessage(mail, "Welcome", "Your account $mail is ready.")
    }

    private fun profile(a: Account) = JSONObject(LinkedHashMap(a.profile)).apply {
        putAll(mapOf("id" to a.id, "dorritroId" to "${a.id}", "email" to a.email, "name" to a.profile["userName"], "faceUrl" to a.profile["url"], "thirdBind" to a.third))
    }

    private fun token(r: Req): JSONObject {
        val q = if (r.path.startsWith("doi")) r.body else JSONObject(r.query.toMutableMap<String, Any>())
        if (r.headers["authorization"]?.startsWith("Basic ") != true && !r.path.startsWith("doi")) return fail(401, "client unauthorized")
        val a = if (q.s("grant_type") == "refresh_token") tokens.values.firstOrNull { it.refresh == q.s("refresh_token") }?.let { accounts[it.email] }
            ?: return fail(401, "invalid refresh token")
        else accounts[q.s("username", "account")]?.takeIf { it.password == pass(q.s("password")) } ?: return fail(60204, "bad username or password")
        val t = UUID.randomUUID().toString(); val rt = UUID.randomUUID().toString()
        tokens.values.removeIf { it.refresh == q.s("refresh_token") && q.s("refresh_token").isNotEmpty() }
        tokens[t] = Token(a.email, rt, System.currentTimeMillis() + tokenSeconds * 1000)
        val res = j("access_token" to t, "token_type" to "bearer", "refresh_token" to rt, "expires_in" to tokenSeconds, "scope" to "server",
            "license" to "dorritro", "user_id" to a.id, "user_info" to profile(a))
        return if (r.path.startsWith("doi")) ok(res) else res
    }

    private fun device(op: String, b: JSONObject, me: Account): JSONObject {
        fun sns() = b.getJSONArray("devices")?.map { if (it is JSONObject) it.s("sn") else it.toString() } ?: emptyList()
        return when (op) {
            "bind" -> when (devices[b.s("sn")]) { null -> { devices[b.s("sn")] = me.email; ok() }; me.email -> fail(15109, "already bound to you"); else -> fail(60312, "bound to another user") }
            "unbind" -> if (devices.remove(b.s("sn"), me.email)) ok() else fail(60313, "not your device")
            "page" -> ok(page(devices.filter { it.value == me.email && b.s("snOrNameEn") in it.key }.keys.sorted().map { j("sn" to it, "nameEn" to "BTMobile Pros") }, b))
            "transferCode" -> if (devices[b.s("sn")] != me.email) fail(60313, "not your device") else {
                val c = (1000 + Math.floorMod(UUID.randomUUID().hashCode(), 9000)).toString(); codes["${me.email}|transfer"] = c; lastCodes[me.email] = c
                log("mail to ${me.email}: transfer code $c for ${b.s("sn")} to ${b.s("acceptDorritroId")}"); ok()
            }
            "transfer" -> when {
                !code(me.email, b.s("validateCode"), "transfer") -> fail(60202, "wrong verification code")
                !accounts.containsKey(b.s("acceptDorritroId")) -> fail(60205, "no such account")
                else -> { (sns() + b.s("sn")).filter { devices[it] == me.email }.distinct().forEach { transfers += j("sn" to it, "fromDorritroId" to me.email, "acceptDorritroId" to b.s("acceptDorritroId")) }; ok() }
            }
            "pageTransfer" -> ok(page(transfers.filter { it.s("acceptDorritroId") == me.email }, b))
            "receiveTransfer", "rejectTransfer" -> {
                val mine = transfers.filter { it.s("acceptDorritroId") == me.email && it.s("sn") in sns() }
                if (op == "receiveTransfer") mine.forEach { devices[it.s("sn")] = me.email }
                transfers.removeAll(mine.toSet()); if (mine.isEmpty()) fail(60314, "no such transfer") else ok()
            }
            else -> throw NoSuchElementException(op)
        }
    }

    private fun firmware(op: String, r: Req): JSONObject {
        val b = r.body
        return when (op) {
            "page" -> ok(page(firmware.filter { it.sn.isEmpty() || it.sn == b.s("sn") }.map {
                j("maxUpdateVersionSoftId" to it.id, "maxVersionSoftId" to it.id, "maxVersion" to it.version, "maxUpdateVersion" to it.version,
                    "softCode" to it.softCode, "softName" to "BTMobile Pros firmware", "sn" to b.s("sn"), "sku" to "TDBT007A11", "queryTime" to b.s("ts"))
            }, b))
            "detail" -> firmware.firstOrNull { "${it.id}" == r.query["id"] }?.let {
                ok(j("otherExplain" to listOf(j("valueType" to 3, "textDescription" to it.description)), "softConfig" to j("id" to it.id, "softCode" to it.softCode,
                    "softName" to "BTMobile Pros firmware", "versionNo" to it.version, "forcedUpgradeFlag" to false, "packageLang" to r.query["languageId"])))
            } ?: fail(60209, "no such package")
            "getFileUrl" -> firmware.firstOrNull { "${it.id}" == b.s("versionCode", "code") || it.softCode == b.s("packageName") }?.let {
                ok(j("url" to "${baseUrl}files/firmware/${it.id}.zip", "authorization" to "", "expiration" to System.currentTimeMillis() + 3600_000, "size" to firmwareZip(it).size))
            } ?: fail(60209, "no such package")
            else -> throw NoSuchElementException(op)
        }
    }

    /** A firmware image as the upgrade reads it: version at 0x05, SKU at 0x0D, payload from 0x2D; zipped. */
    fun firmwareZip(f: Firmware): ByteArray {
        val bin = ByteArray(0x2D + 700) { if (it >= 0x2D) ((it * 31 + f.id) and 0xFF).toByte() else 0 }
        "V${f.version}".toByteArray().copyInto(bin, 0x05); "TDBT007A11".toByteArray().copyInto(bin, 0x0D)
        return zip("${f.softCode}_V${f.version}.bin", bin)
    }

    private fun zip(name: String, content: ByteArray) = ByteArrayOutputStream().also { o ->
        ZipOutputStream(o).use { it.putNextEntry(ZipEntry(name)); it.write(content); it.closeEntry() }
    }.toByteArray()

    private fun catalogue(op: String, r: Req): JSONObject {
        val q = r.query + r.body.mapValues { it.value.toString() }
        val cars = data.getJSONArray("cars").map { it as JSONArray }.filter { c ->
            listOf("carType" to 0, "brandId" to 2, "modelId" to 4).all { (k, i) -> q[k].isNullOrEmpty() || q[k] == c.getString(i) } &&
                (q["year"].isNullOrEmpty() || q["year"] == c.getString(6) || q["year"] == "1000")
        }
        fun battery(c: JSONArray) = j("bciGroupNo" to c[7], "length" to c[8], "width" to c[9], "height" to c[10], "volt" to c[11], "batteryUnit" to c[12],
            "cca" to c[13], "capacity" to c[14], "carBrandName" to c[3], "carModelName" to c[5], "carYear" to c[6],
            "fileData" to listOf(j("fileUrl" to "${baseUrl}files/battery/${c[7]}.png")))
        return when (op) {
            "findCarType" -> ok(cars.distinctBy { it[0] }.map { j("carCategoryDetailId" to it.getIntValue(0), "carCategoryName" to it[1]) })
            "findCarBrand" -> ok(cars.distinctBy { it[2] }.map { j("carBrandDetailId" to it.getIntValue(2), "carBrandName" to it[3]) })
            "findCarModel" -> ok(cars.distinctBy { it[4] }.map { j("carModelDetailId" to it.getIntValue(4), "carModelName" to it[5]) })
            "findCarYeas" -> ok(cars.distinctBy { it[6] }.map { j("carModelDetailId" to it.getIntValue(4), "carYear" to it[6]) })
            "carListGroupBy" -> ok(cars.distinctBy { it[7] }.map { battery(it) })
            "batteryInfo" -> { val id = r.body.s("bci", "bciGroupNo", "id", "batteryId")
                data.getJSONArray("cars").map { it as JSONArray }.firstOrNull { it.getString(7) == id }?.let { ok(battery(it)) } ?: fail(60210, "no such battery") }
            else -> throw NoSuchElementException(op)
        }
    }

    private fun report(op: String, b: JSONObject, owner: String): JSONObject {
        val mine = reports.filter { it.s("owner") == owner }
        fun out(x: JSONObject) = JSONObject(LinkedHashMap(x)).apply { remove("owner") }
        return when (op) {
            "addTestReport" -> {
                val id = md5((b.s("testInfo") + ids.incrementAndGet()).toByteArray()); val url = "${baseUrl}files/report/$id.pdf"
                reports += j("owner" to owner, "sn" to b.s("sn"), "testInfo" to b.s("testInfo"), "testReportId" to id, "testReportStatus" to 1,
                    "testTime" to b.s("testTime"), "uploadTime" to gmt(), "status" to "1", "url" to url, "reportType" to b.getIntValue("reportType"), "modelId" to b.getIntValue("modelId"))
                ok(j("url" to url, "md5" to id))
            }
            "getTestReport" -> ok(page(mine.filter { (b.s("testReportId").isEmpty() || it.s("testReportId") == b.s("testReportId")) && (b.s("sn").isEmpty() || it.s("sn") == b.s("sn")) }
                .reversed().map(::out), b))
            "delTestReport" -> { val ids = b.getJSONArray("testReportIds")?.map { it.toString() } ?: emptyList()
                val gone = mine.filter { it.s("testReportId") in ids }; reports.removeAll(gone.toSet()); if (gone.isEmpty()) fail(60211, "no such report") else ok() }
            else -> throw NoSuchElementException(op)
        }
    }

    private fun download(path: String, range: String?): MockResponse {
        val name = path.substringAfterLast('/').substringBeforeLast('.')
        val bytes: ByteArray? = when {
            path.startsWith("files/firmware/") -> firmware.firstOrNull { "${it.id}" == name }?.let { firmwareZip(it) }
            path.startsWith("files/app/") -> appPackages.firstOrNull { it.s("versionCode") == name }?.let { zip("app-${it.s("versionNo")}.apk", "APK ${it.s("versionNo")}".toByteArray()) }
            path.startsWith("files/report/") -> reports.firstOrNull { it.s("testReportId") == name }?.let { pdf("Battery test report $name\n" + it.s("testTime")) }
            path.startsWith("files/upload/") -> uploads[name]
            path.startsWith("files/battery/") -> data.getJSONArray("cars").any { (it as JSONArray).getString(7) == name }.takeIf { it }?.let { pdf("Battery $name") }
            else -> null
        }
        if (bytes == null) return send(404, "text/plain", "not found".toByteArray())
        val type = if (path.endsWith(".pdf")) "application/pdf" else "application/octet-stream"
        // as a file server: "Range: bytes=a-[b]" gets that part (206, Content-Range), and ranges are offered
        val r = range?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
        // A suffix range such as "bytes=-500" does not match the pattern above, so it gets the
        // whole file with 200, whereas an HTTP file server sends the last 500 bytes with 206.
        val from = r?.groupValues?.get(1)?.toInt() ?: 0
        val to = r?.groupValues?.get(2)?.toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
        val res = if (r == null) send(200, type, bytes)
            else send(206, type, bytes.copyOfRange(from, to + 1)).addHeader("Content-Range", "bytes $from-$to/${bytes.size}")
        if (filesPerSecond > 0) res.throttleBody(filesPerSecond, 1, TimeUnit.SECONDS)
        return res.addHeader("Accept-Ranges", "bytes")
    }

    /** A one-page PDF showing [text]. */
    private fun pdf(text: String): ByteArray {
        val lines = text.lines().mapIndexed { i, l -> "BT /F1 12 Tf 40 ${800 - 16 * i} Td (${l.replace("(", "").replace(")", "")}) Tj ET" }.joinToString("\n")
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${lines.length} >>\nstream\n$lines\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n"); val offs = ArrayList<Int>()
        objs.forEachIndexed { i, o -> offs += sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        val x = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n"); offs.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$x\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
