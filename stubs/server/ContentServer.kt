// Stand-in for the app's content server (content.example), which can't be had here. It listens on
// 127.0.0.1:80 (the hosts file beside it points content.example there) and computes every page
// from the request and from content.txt beside it, in the app's own markup and links.
package contentserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.MonthDay
import javax.imageio.ImageIO

class Holiday(val id: Int, val day: MonthDay, val great: Boolean, val name: String, val text: List<String>)
class Fast(val id: Int, val first: MonthDay, val last: MonthDay, val name: String, val text: List<String>) {
    // A fast may run over the new year, as the Nativity fast does.
    fun covers(d: MonthDay) = if (first <= last) d in first..last else d >= first || d <= last
}
class Nameday(val id: Int, val day: MonthDay, val names: String)

class Content(file: File) {
    val holidays = mutableListOf<Holiday>()
    val fasts = mutableListOf<Fast>()
    val namedays = mutableListOf<Nameday>()
    val cards = mutableMapOf<String, List<String>>()
    val categories = mutableListOf<Pair<Int, String>>()
    val items = mutableMapOf<Int, MutableList<Pair<Int, String>>>()
    val promos = mutableMapOf<String, List<String>>()
    var ads = listOf("0", "", "", "")

    init {
        file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("|") }.forEach { f ->
            when (f[0]) {
                "ads" -> ads = f.drop(1)
                "holi" -> holidays += Holiday(f[1].toInt(), monthDay(f[2])!!, f[3] == "1", f[4], f.drop(5))
                "post" -> fasts += Fast(f[1].toInt(), monthDay(f[2])!!, monthDay(f[3])!!, f[4], f.drop(5))
                "imi" -> namedays += Nameday(f[1].toInt(), monthDay(f[2])!!, f[3])
                "cards" -> cards["${f[1]}/${f[2]}"] = f[3].split(",")
                "cat" -> categories += f[1].toInt() to f[2]
                "item" -> items.getOrPut(f[1].toInt()) { mutableListOf() } += f[2].toInt() to f[3]
                "promo" -> promos[f[1]] = f.drop(2)
            }
        }
    }
}

fun monthDay(s: String?): MonthDay? = try {
    val p = s!!.split("-").map { it.toInt() }
    MonthDay.of(p[0], p[1])
} catch (e: Exception) { null }

fun date(s: String?): LocalDate? = try {
    val p = s!!.split("-").map { it.toInt() }
    LocalDate.of(p[0], p[1], p[2])
} catch (e: Exception) { null }

val MONTHS = listOf("Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь",
    "Октябрь", "Ноябрь", "Декабрь")
val MONTHS_OF = listOf("января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября",
    "октября", "ноября", "декабря")
val WEEKDAYS = listOf("понедельник", "вторник", "среда", "четверг", "пятница", "суббота", "воскресенье")

fun dayName(d: MonthDay) = "${d.dayOfMonth} ${MONTHS_OF[d.monthValue - 1]}"
fun key(d: LocalDate) = "${d.year}-${d.monthValue}-${d.dayOfMonth}"
fun header(title: String) = "<div class=\"hdr\"><a href=\"menu://1\" class=\"home-ico\"></a><div class=\"hdr-h1\">$title</div></div>\n<div class=\"hdr-size\"></div>\n"
fun paragraphs(text: List<String>) = text.joinToString("") { "<p>$it</p>" }

class Pages(private val c: Content) {

    private fun cardsOf(ptp: String, pid: Int) = c.cards["$ptp/$pid"]

    private fun holidayBlock(h: Holiday) = "<div class=\"pr\"><div class=\"pr-name dot-ico\">${h.name}</div>" +
            "<div class=\"pr-lnk\"><a href=\"inf://${h.id}\" class=\"ico2\">Описание</a>" +
            (if (cardsOf("holi", h.id) != null) "<a href=\"img://${h.id}\" class=\"ico1\">Открытки</a>" else "") +
            "</div></div>\n"

    fun day(q: Map<String, String>): String? {
        val d = if (q["otherday"] != null) date(q["otherday"]) else date("${q["y1"]}-${q["m1"]}-${q["d1"]}")
        if (d == null) return null
        val md = MonthDay.from(d)
        val prev = d.minusDays(1)
        val next = d.plusDays(1)
        val sb = StringBuilder(header("Календарь<br>праздников"))
        sb.append("<div class=\"date-wrp\">")
            .append("<div class=\"date-bk\"><a href=\"newday://${key(prev)}\">&larr; <strong>${prev.dayOfMonth}</strong><br>${MONTHS_OF[prev.monthValue - 1]}</a></div>")
            .append("<div class=\"date-border\"><div class=\"date-mnt\">${MONTHS[d.monthValue - 1]}</div>")
            .append("<div class=\"date-num\"><span>${d.dayOfMonth}</span><br>${d.year}</div>${WEEKDAYS[d.dayOfWeek.value - 1]}</div>")
            .append("<div class=\"date-nxt\"><a href=\"newday://${key(next)}\"><strong>${next.dayOfMonth}</strong> &rarr;<br>${MONTHS_OF[next.monthValue - 1]}</a></div>")
            .append("</div>\n")

        sb.append("<div class=\"block1\"><div class=\"block1-h1\">Праздники</div>\n")
        val holidays = c.holidays.filter { it.day == md }
        if (holidays.isEmpty()) sb.append("<div class=\"pr\">Нет больших праздников</div>\n")
        holidays.forEach { sb.append(holidayBlock(it)) }
        c.fasts.filter { it.covers(md) }.forEach {
            sb.append("<div class=\"pr\"><a href=\"inf2://${it.id}\" class=\"pr-post dot-ico\">Пост<span>${it.name}</span></a>")
            if (cardsOf("post", it.id) != null) sb.append("<div class=\"pr-lnk\"><a href=\"img2://${it.id}\" class=\"ico1 one1\">Открытки</a></div>")
            sb.append("</div>\n")
        }
        val signs = md.monthValue * 100 + md.dayOfMonth
        if (cardsOf("signs", signs) != null) sb.append("<div class=\"pr-2 cat-cards\"><a href=\"img3://$signs\">Народные приметы дня</a></div>\n")
        sb.append("</div>\n")

        c.namedays.filter { it.day == md }.forEach {
            sb.append("<div class=\"block1\"><div class=\"block1-h1\">Именины</div><div class=\"pr\">")
                .append("<div class=\"imininy\">${it.names}</div>")
                .append("<a href=\"imiday://${md.monthValue}-${md.dayOfMonth}\" class=\"a-imininy\">Все именины дня</a></div></div>\n")
        }

        sb.append("<div class=\"block-bg\"><a href=\"pgs://1\">Календарь праздников</a><a href=\"pgs://14\">Великие праздники</a>")
            .append("<a href=\"pgs://15\">Посты</a><a href=\"imiyear://1\">Календарь именин</a><a href=\"ccat://1\">Открытки</a>")
        c.promos.forEach { (page, promo) -> sb.append("<a href=\"promo://$page\">${promo[0]}</a>") }
        sb.append("</div>\n<div class=\"ftr\"><a href=\"share://1\" class=\"fico2\">Поделиться</a></div>\n")

        // Markers read by the app, hidden from the reader.
        val catalog = (listOf(c.categories.joinToString("{@}") { "${it.first}|${it.second}" }) +
                c.categories.map { cat -> c.items[cat.first].orEmpty().joinToString("{@}") { "${it.first}|${it.second}" } })
            .joinToString("{cat}")
        sb.append("<div style=\"display:none\">srvDt|${d.year}srvDt| |yAds|${c.ads.joinToString("|yAds|")}|yAds| {content}$catalog{content}</div>")
        return sb.toString()
    }

    private fun list(title: String, body: String) = "<div class=\"pg-wrp\"><div class=\"pg-h1\">$title</div></div>\n<div class=\"block1\">$body</div>\n"

    fun holiMonth(q: Map<String, String>): String? {
        val mnt = q["mnt"]?.toIntOrNull()?.takeIf { it in 1..12 } ?: return null
        val body = c.holidays.filter { it.day.monthValue == mnt }.sortedBy { it.day }
            .joinToString("") { "<div class=\"pr\"><h2>${dayName(it.day)}</h2></div>" + holidayBlock(it) }
        return list("${MONTHS[mnt - 1]} ${q["god"]} года", body.ifEmpty { "<div class=\"pr\">Нет больших праздников</div>" })
    }

    fun holiGreat(): String = list("Двунадесятые праздники",
        c.holidays.filter { it.great }.joinToString("") { "<div class=\"pr\"><h2>${dayName(it.day)}</h2></div>" + holidayBlock(it) })

    fun postAll(): String = list("Посты", c.fasts.joinToString("") {
        val days = if (it.first == it.last) dayName(it.first) else "${dayName(it.first)} – ${dayName(it.last)}"
        "<div class=\"pr\"><a href=\"inf2://${it.id}\" class=\"pr-post dot-ico\">$days<span>${it.name}</span></a></div>"
    })

    fun imininyMonth(q: Map<String, String>): String? {
        val mnt = q["mnt"]?.toIntOrNull()?.takeIf { it in 1..12 } ?: return null
        val body = c.namedays.filter { it.day.monthValue == mnt }.sortedBy { it.day }.joinToString("") {
            "<div class=\"pr\"><div class=\"pr-imi dot-ico\">${dayName(it.day)}</div><div class=\"imininy\">${it.names}</div>" +
                    (if (cardsOf("imininy", it.id) != null) "<a href=\"imgi://${it.id}\" class=\"a-imininy\">Открытки</a>" else "") + "</div>"
        }
        return list("Именины: ${MONTHS[mnt - 1]}", body.ifEmpty { "<div class=\"pr\">Нет именин</div>" })
    }

    fun imininy(q: Map<String, String>): String? {
        val md = monthDay(q["t"]) ?: return null
        val body = c.namedays.filter { it.day == md }.joinToString("") {
            "<div class=\"imininy\">${it.names}</div>" +
                    (if (cardsOf("imininy", it.id) != null) "<div class=\"cat-cards\"><a href=\"img://${it.id}\">Открытки с именинами</a></div>" else "")
        }
        return "<div class=\"pg-wrp\"><div class=\"pg-h1\">Именины ${dayName(md)}</div>${body.ifEmpty { "<p>Нет именин</p>" }}</div>"
    }

    fun text(ptp: String, q: Map<String, String>): String? {
        val pid = q["pid"]?.toIntOrNull() ?: return null
        val (name, text) = if (ptp == "holi") c.holidays.find { it.id == pid }?.let { it.name to it.text } ?: return null
        else c.fasts.find { it.id == pid }?.let { it.name to it.text } ?: return null
        return "<div class=\"pg-wrp\"><div class=\"pg-h1\">$name</div>${paragraphs(text)}" +
                (if (cardsOf(ptp, pid) != null) "<div class=\"cat-cards\"><a href=\"img://$pid\">Открытки</a></div>" else "") + "</div>"
    }

    /** A card list, a line each, ending with a newline as a text file does. */
    fun cardList(ptp: String, pid: String): String? = pid.toIntOrNull()?.let { cardsOf(ptp, it) }?.joinToString("") { "$it\n" }

    /** A card's picture, made from its name: a colour of its own and a lighter frame; gif for type 1. */
    fun card(ptp: String, pid: String, file: String, thumb: Boolean): ByteArray? {
        val name = file.substringBeforeLast(".")
        val ext = file.substringAfterLast(".")
        val type = cardsOf(ptp, pid.toIntOrNull() ?: return null)?.find { it.substringBefore(".") == name }?.substringAfter(".") ?: return null
        if (ext != (if (!thumb && type == "1") "gif" else "jpg")) return null
        val size = if (thumb) 160 else 480
        val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        val colour = Color(name.hashCode() and 0xFFFFFF)
        g.color = colour.brighter()
        g.fillRect(0, 0, size, size)
        g.color = colour
        g.fillRect(size / 8, size / 8, size * 3 / 4, size * 3 / 4)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, if (ext == "gif") "gif" else "jpeg", it) }.toByteArray()
    }

    fun promo(page: String): String? = c.promos[page]?.let { "<div class=\"pg-wrp\"><div class=\"pg-h1\">${it[0]}</div>${paragraphs(it.drop(1))}</div>" }

    /** The body for a path and query, or null for an unknown path or id (404). */
    fun route(path: String, q: Map<String, String>): Pair<String, ByteArray>? {
        val html = "text/html; charset=utf-8"
        val v1 = "/orthodoxy/app/v1/"
        val p = path.removePrefix("/orthodoxy/app/").split("/")
        val page: String? = when {
            path == "${v1}day.php" -> day(q)
            path == "${v1}holi_month.php" -> holiMonth(q)
            path == "${v1}holi_great.php" -> holiGreat()
            path == "${v1}post_all.php" -> postAll()
            path == "${v1}imininy_month.php" -> imininyMonth(q)
            path == "${v1}imininy.php" -> imininy(q)
            path == "${v1}holi.php" -> text("holi", q)
            path == "${v1}post.php" -> text("post", q)
            p.size == 3 && p[0] == "lists" && p[2].endsWith(".html") -> cardList(p[1], p[2].removeSuffix(".html"))
            p.size == 2 && p[0] == "promo" -> promo(p[1])
            p.size == 5 && p[0] == "cards" && (p[2] == "tumb" || p[2] == "img") ->
                return card(p[1], p[3], p[4], p[2] == "tumb")?.let { (if (p[4].endsWith(".gif")) "image/gif" else "image/jpeg") to it }
            else -> null
        }
        return page?.let { html to it.toByteArray() }
    }
}

object ContentServer {
    /** Starts the server once a process (test sandboxes may load this class more than once). */
    @JvmStatic
    fun start(data: File = File("stubs/server/content.txt")) {
        if (System.getProperty("content.server") != null) return
        val pages = Pages(Content(data))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        server.createContext("/") { ex -> serve(pages, ex) }
        server.start()
        System.setProperty("content.server", "started")
    }

    private fun serve(pages: Pages, ex: HttpExchange) {
        val q = (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val res = pages.route(ex.requestURI.path, q)
        if (res == null) {
            ex.sendResponseHeaders(404, -1)
        } else {
            ex.responseHeaders.add("Content-Type", res.first)
            ex.sendResponseHeaders(200, res.second.size.toLong())
            ex.responseBody.use { it.write(res.second) }
        }
        ex.close()
    }
}
