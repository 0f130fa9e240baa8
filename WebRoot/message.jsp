<html>
<head><title>提示信息</title></head>
<body>
<table align="center">
<tr><td><img src="$imgfile$"></td><td>$MESSAGE$</td></tr>
</table>
</body>
</html>
