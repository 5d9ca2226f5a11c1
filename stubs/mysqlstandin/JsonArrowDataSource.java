/*
 * Stand-in for MySQL's own `->>` operator, which MariaDB (run here in MySQL's place) does not have:
 * a DataSource whose connections and statements rewrite `x ->> 'path'` into
 * JSON_UNQUOTE(JSON_EXTRACT(x, 'path')) before the database sees the SQL, so the services' SQL runs
 * unchanged. On MySQL itself the plain org.nutz.dao.impl.SimpleDataSource does the same job.
 */
package mysqlstandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nutz.dao.impl.SimpleDataSource;

public class JsonArrowDataSource extends SimpleDataSource {

	private static final Pattern ARROW = Pattern.compile("([\\w.`]+)\\s*->>\\s*('[^']*')");

	static String rewrite(String sql) {
		Matcher m = ARROW.matcher(sql);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("JSON_UNQUOTE(JSON_EXTRACT(" + m.group(1) + ", " + m.group(2) + "))"));
		}
		return m.appendTail(sb).toString();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return wrap(super.getConnection(), Connection.class);
	}

	private static <T> T wrap(T target, Class<T> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && method.getParameterTypes()[0] == String.class
					&& method.getName().matches("prepare.*|execute.*|addBatch|nativeSQL")) {
				args[0] = rewrite((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return result instanceof Statement && method.getName().equals("createStatement") ? wrap((Statement) result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
	}
}
