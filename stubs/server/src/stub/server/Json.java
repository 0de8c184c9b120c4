// Stand-in for the vendor's backend and feed server, for runs and tests. Not vendor code.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A minimal JSON reader and writer. Objects become {@code LinkedHashMap<String,Object>}, arrays
 * {@code ArrayList<Object>}, numbers {@code Long} (integral) or {@code Double}, and JSON null becomes
 * Java null.
 */
public final class Json
{
	private final String s;
	private int i;

	private Json(String s) { this.s = s; }

	/** Parses one JSON value; throws IllegalArgumentException on malformed input. */
	public static Object parse(String text)
	{
		Json p = new Json(text);
		p.ws();
		Object v = p.value();
		p.ws();
		if (p.i != p.s.length())
			throw p.err("trailing characters");
		return v;
	}

	/** Serializes maps, iterables, strings, numbers, booleans and null. */
	public static String write(Object v)
	{
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> obj(Object v) { return v instanceof Map ? (Map<String, Object>) v : null; }

	@SuppressWarnings("unchecked")
	public static List<Object> arr(Object v) { return v instanceof List ? (List<Object>) v : null; }

	public static String str(Object v) { return v instanceof String ? (String) v : null; }

	// ---- reader ----

	private Object value()
	{
		if (i >= s.length())
			throw err("unexpected end");
		char c = s.charAt(i);
		switch (c) {
			case '{': return object();
			case '[': return array();
			case '"': return string();
			case 't': return literal("true", Boolean.TRUE);
			case 'f': return literal("false", Boolean.FALSE);
			case 'n': return literal("null", null);
			default:
				if (c == '-' || (c >= '0' && c <= '9'))
					return number();
				throw err("unexpected '" + c + "'");
		}
	}

	private Map<String, Object> object()
	{
		Map<String, Object> m = new LinkedHashMap<>();
		i++;
		ws();
		if (peek() == '}') { i++; return m; }
		while (true) {
			ws();
			if (peek() != '"')
				throw err("expected key");
			String k = string();
			ws();
			expect(':');
			ws();
			m.put(k, value());
			ws();
			char c = next();
			if (c == '}') return m;
			if (c != ',') throw err("expected ',' or '}'");
		}
	}

	private List<Object> array()
	{
		List<Object> l = new ArrayList<>();
		i++;
		ws();
		if (peek() == ']') { i++; return l; }
		while (true) {
			ws();
			l.add(value());
			ws();
			char c = next();
			if (c == ']') return l;
			if (c != ',') throw err("expected ',' or ']'");
		}
	}

	private String string()
	{
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = next();
			if (c == '"') return sb.toString();
			if (c < 0x20) throw err("control character in string");
			if (c != '\\') { sb.append(c); continue; }
			char e = next();
			switch (e) {
				case '"': case '\\': case '/': sb.append(e); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (i + 4 > s.length()) throw err("bad \\u escape");
					try { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); }
					catch (NumberFormatException ex) { throw err("bad \\u escape"); }
					i += 4;
					break;
				default: throw err("bad escape");
			}
		}
	}

	private Object number()
	{
		int start = i;
		if (peek() == '-') i++;
		while (i < s.length() && "0123456789+-.eE".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(start, i);
		try {
			if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
				try { return Long.parseLong(n); } catch (NumberFormatException big) { /* fall through */ }
			}
			return Double.parseDouble(n);
		}
		catch (NumberFormatException ex) { throw err("bad number"); }
	}

	private Object literal(String word, Object v)
	{
		if (!s.startsWith(word, i)) throw err("bad literal");
		i += word.length();
		return v;
	}

	private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
	private char peek() { return i < s.length() ? s.charAt(i) : '\0'; }
	private char next() { if (i >= s.length()) throw err("unexpected end"); return s.charAt(i++); }
	private void expect(char c) { if (next() != c) throw err("expected '" + c + "'"); }
	private IllegalArgumentException err(String m) { return new IllegalArgumentException("JSON: " + m + " at " + i); }

	// ---- writer ----

	private static void write(StringBuilder sb, Object v)
	{
		if (v == null) sb.append("null");
		else if (v instanceof String) quote(sb, (String) v);
		else if (v instanceof Boolean || v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) sb.append(v);
		else if (v instanceof Number) {
			// JSON has no NaN or infinity, so such values are written as null; an integral double
			// under 1e15 is written without a fraction, so 2.0 goes out as 2 and parse reads it
			// back as a Long.
			double d = ((Number) v).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) sb.append("null");
			else if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
			else sb.append(d);
		}
		else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		}
		else if (v instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Iterable<?>) v) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		}
		else quote(sb, v.toString());
	}

	private static void quote(StringBuilder sb, String str)
	{
		sb.append('"');
		for (int k = 0; k < str.length(); k++) {
			char c = str.charAt(k);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
			}
		}
		sb.append('"');
	}
}
