/*
 * Plain holder for a cooperative's code, description and phone.
 */
package br.com.f3.urbestaxi.bean;

public class CooperativaBean {

    public Long codigo;
    public String descricao;
    public String telefone;

    public String getTelefone() {
        return telefone;
    }
}
