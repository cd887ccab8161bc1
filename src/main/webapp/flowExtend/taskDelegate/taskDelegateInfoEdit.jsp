<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="zh_CN"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>任务委托</title></head>
<body>
<form id="relegate">
  <input type="hidden" name="relegateNo" value="<c:out value='${roleRelegate.relegateNo}'/>">
  <p>委托人 <input name="grantor" value="<c:out value='${roleRelegate.grantor}'/>"></p>
  <p>受托人 <input name="grantee" value="<c:out value='${roleRelegate.grantee}'/>"></p>
  <p>委托说明 <input name="grantDesc" value="<c:out value='${roleRelegate.grantDesc}'/>"></p>
  <p>开始时间 <input name="relegateTime" value="<fmt:formatDate value='${roleRelegate.relegateTime}' pattern='yyyy-MM-dd HH:mm:ss'/>"></p>
  <p>结束时间 <input name="expireTime" value="<fmt:formatDate value='${roleRelegate.expireTime}' pattern='yyyy-MM-dd HH:mm:ss'/>"></p>
  <button type="submit">保存</button>
</form>
<script>
document.getElementById('relegate').onsubmit = function (e) {
  e.preventDefault();
  var data = {};
  new FormData(this).forEach(function (value, key) { if (value) { data[key] = value; } });
  fetch('saveTaskDelegate', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(data)})
    .then(function (r) { alert(r.ok ? '保存成功' : '保存失败'); });
};
</script>
</body>
</html>
