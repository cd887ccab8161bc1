<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择</title></head>
<body>
<p><c:out value="${name}"/>: <c:out value="${value}"/> (type <c:out value="${type}"/>)</p>
<pre id="selectID"><c:out value="${selectID}"/></pre>
</body>
</html>
