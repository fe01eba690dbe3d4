package com.telvovio.finance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FinanceTest {

    /** 1000 at 10% over 2 periods, worked by hand: payment 1000*0.1*1.21/0.21 = 576.19, interest 100 then 52.38. */
    @Test
    void paymentAtTheEnd() {
        assertEquals(-576.190, Finance.pmt(0.1, 2, 1000, 0, 0), 1e-3);
        assertEquals(-100.000, Finance.ipmt(0.1, 1, 2, 1000, 0, 0), 1e-3);
        assertEquals(-476.190, Finance.ppmt(0.1, 1, 2, 1000, 0, 0), 1e-3);
        assertEquals(-52.381, Finance.ipmt(0.1, 2, 2, 1000, 0, 0), 1e-3);
        assertEquals(-152.381, Finance.cumipmt(0.1, 2, 1000, 1, 2, 0), 1e-3);
        assertEquals(-1000.000, Finance.cumprinc(0.1, 2, 1000, 1, 2, 0), 1e-3);
        // leaving 100 owed: (1000*1.21 - 100)*0.1/0.21 = 528.57
        assertEquals(-528.571, Finance.pmt(0.1, 2, 1000, -100, 0), 1e-3);
    }

    /** Paid at the start: 523.81 twice; nothing owed in period 1, 476.19 owed in period 2 costs 47.62. */
    @Test
    void paymentAtTheStart() {
        assertEquals(-523.810, Finance.pmt(0.1, 2, 1000, 0, 1), 1e-3);
        assertEquals(0.0, Finance.ipmt(0.1, 1, 2, 1000, 0, 1), 1e-9);
        assertEquals(-47.619, Finance.ipmt(0.1, 2, 2, 1000, 0, 1), 1e-3);
        assertEquals(-1000.000, Finance.cumprinc(0.1, 2, 1000, 1, 2, 1), 1e-3);
    }

    /** Without interest the loan is repaid in equal parts and costs nothing. */
    @Test
    void zeroRate() {
        assertEquals(-250.0, Finance.pmt(0, 4, 1000, 0, 0), 1e-9);
        assertEquals(0.0, Finance.ipmt(0, 3, 4, 1000, 0, 0), 1e-9);
        assertEquals(-250.0, Finance.ppmt(0, 3, 4, 1000, 0, 0), 1e-9);
        assertEquals(-500.0, Finance.cumprinc(0, 4, 1000, 2, 3, 0), 1e-9);
    }
}
