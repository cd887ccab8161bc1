<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>文档编辑 <c:out value="${docJson.fileName}"/></title></head>
<body>
<pre id="docJson"><c:out value="${docJson}"/></pre>
</body>
</html>
