<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>계좌조회</title></head>
<body><h1>계좌조회</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
