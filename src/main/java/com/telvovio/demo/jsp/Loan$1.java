package com.telvovio.demo.jsp;

class Loan$1 {}
