<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>금융상품</title></head>
<body><h1>금융상품</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
