<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>特价申请 <c:out value="${req.reqNo}"/></title></head>
<body>
<p>申请单号 <c:out value="${req.reqNo}"/>，申请人 <c:out value="${req.userName}"/>（<c:out value="${req.unitName}"/>），
  客户 <c:out value="${req.customerName}"/>，总价 <c:out value="${req.sum}"/></p>
<table id="subs">
  <tr><th>产品</th><th>产品线</th><th>申请价</th><th>数量</th><th>折扣</th><th>批准价</th><th>小计</th></tr>
  <c:forEach items="${req.reqSubArr}" var="sub">
    <tr data-id="<c:out value='${sub.reqSubid}'/>"><td><c:out value="${sub.bussDesc}"/></td><td><c:out value="${sub.productLine}"/></td>
      <td><c:out value="${sub.reqPrice}"/></td><td><c:out value="${sub.reqNum}"/></td><td><c:out value="${sub.discount}"/></td>
      <td><input name="allowPrice" value="<c:out value='${sub.allowPrice}'/>"></td><td><input name="total" value="<c:out value='${sub.total}'/>"></td></tr>
  </c:forEach>
</table>
<button id="save">保存</button>
<script>
document.getElementById('save').onclick = function () {
  var subs = [];
  document.querySelectorAll('#subs tr[data-id]').forEach(function (tr) {
    subs.push(tr.dataset.id + '-' + tr.querySelector('[name=allowPrice]').value + '-' + tr.querySelector('[name=total]').value);
  });
  fetch('updateOfferReq', {method: 'POST', body: 'reqNo=<c:out value="${req.reqNo}"/>&subStr=' + subs.join('%')})
    .then(function (r) { return r.text(); }).then(function (text) { alert(text); });
};
</script>
</body>
</html>
