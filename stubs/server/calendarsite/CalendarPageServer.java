/*
 * Stand-in for the earnings calendar web site, which can't be reached here: a small HTTP server
 * (JDK only) on this machine. It answers GET /calendar.asp, with no query or with
 * ?way=P&day=N&s=n, for the date today minus N days, listing the rows that stubs/calendar-rows.tsv
 * gives for that date's weekday, in the page shape that DalmeRenActivity.getData parses. The app
 * reaches it as the JVM's HTTP proxy (http.proxyHost, http.proxyPort), so the app's URL stays.
 */
package calendarsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarPageServer {

	protected static final Pattern	DAY		= Pattern.compile("(?:^|&)day=(-?\\d+)");

	protected final HttpServer		server;

	protected final LocalDate		today;

	protected final List<String>	rows;

	public CalendarPageServer(LocalDate today) throws IOException {
		this.today = today;
		this.rows = Files.readAllLines(Paths.get("stubs", "calendar-rows.tsv"), StandardCharsets.UTF_8);
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/calendar.asp", this::answer);
		this.server.start();
	}

	public int port() {
		return this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	protected void answer(HttpExchange exchange) throws IOException {
		final String query = exchange.getRequestURI().getRawQuery();
		final Matcher day = DAY.matcher(query == null ? "" : query);
		final LocalDate date = this.today.minusDays(day.find() ? Integer.parseInt(day.group(1)) : 0);
		final StringBuilder table = new StringBuilder("<table cellpadding='0' cellspacing='0' border='0' width=800>");
		int number = 0;
		for (String line : this.rows) {
			final String[] cells = line.split("\t");
			if (cells[0].equals(date.getDayOfWeek().name())) {
				table.append("<tr><td>").append(++number).append("</td>");
				for (int i = 1; i < cells.length; i++) {
					table.append("<td>").append(cells[i].replace(" ", "&nbsp;")).append("</td>");
				}
				table.append("</tr>");
			}
		}
		table.append("</table>");
		final String page = "<html><head><title>Earnings Calendar</title>\n"
				+ "<script type=\"text/javascript\">\n"
				+ "function bto(id) {\n\tdocument.getElementById(id).innerHTML = \"" + table + "\";\n}\n"
				+ "</script></head>\n<body onload=\"bto('calendar')\">\n"
				+ "<table id=\"Cont1\"><tr><td><table><tr><td><b>Earnings Calendar for "
				+ date.format(DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy", Locale.US))
				+ "</b></td></tr></table></td></tr></table>\n<div id=\"calendar\"></div>\n</body></html>\n";
		final byte[] body = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
